/*
 * Response model whose data carries a single message string.
 */
package app.model;

import api.BaseResponse;
import json.JsonField;

public class MessageResponse extends BaseResponse<MessageResponse.MessageData> {
    public static class MessageData {
        @JsonField("") public String message;
    }
}

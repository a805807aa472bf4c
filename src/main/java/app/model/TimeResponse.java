/*
 * Response model whose data carries a single integer time value.
 */
package app.model;

import api.BaseResponse;
import json.JsonField;

public class TimeResponse extends BaseResponse<TimeResponse.TimeData> {
    public static class TimeData {
        @JsonField("") 
        public int time;
    }
}

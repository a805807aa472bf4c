/*
 * Response model whose data holds an int status and one subscription item filled from JSON.
 */
package app.model;

import api.BaseResponse;
import json.JsonField;

public class DetailResponse extends BaseResponse<DetailResponse.DetailData> {
    public static class DetailData {
        @JsonField("") 
        public int status;
        @JsonField("") 
        public SubscriptionInfo.SubscriptionItem item;
    }
}

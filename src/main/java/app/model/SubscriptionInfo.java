/*
 * Subscription response models. StuffState keeps level, weight, an item list, a flag and a ratio,
 * with sentinel defaults (Integer.MIN_VALUE, 0 and -1) that merge reads as "not set".
 * SubscriptionItem checks expiry against TimeSyncManager's server time and bases equality and
 * hashing on id alone.
 */
package app.model;

import android.text.TextUtils;

import app.runtime.TimeSyncManager;
import api.BaseResponse;
import json.JsonField;
import codec.StringDecoder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionInfo extends BaseResponse<SubscriptionInfo.ParentState> {
    public class ParentState {
        @JsonField("")
        public StuffState stuffState;
    }

    public static class StuffState {
        @JsonField("")
        public int minLevel = Integer.MIN_VALUE;

        @JsonField("")
        public float weight = 0f;

        @JsonField("")
        public List<SubscriptionItem> items;

        @JsonField("")
        public boolean stuffTurn;

        @JsonField("")
        public String text;

        @JsonField("")
        public float ratio = -1;

        /**
         * Copies each field from o only when it differs from its sentinel, and items only when
         * non-null. The flag is read from data when data is given; otherwise it can only go from
         * false to true, e.g. this false and o true gives true, while this true stays true.
         */
        public void merge(StuffState o, JSONObject data) {
            if (o.items != null) this.items = o.items;
            if (o.minLevel != Integer.MIN_VALUE) this.minLevel = o.minLevel;
            if (o.weight != 0f) this.weight = o.weight;

            if (data != null) {
                try {
                    // If the key is missing or not a boolean, getBoolean throws JSONException and
                    // the flag keeps its old value.
                    boolean value = data.getBoolean(StringDecoder.decode(new byte[]{},
                            ""));
                    if (value != this.stuffTurn) {
                        this.stuffTurn = value;
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!this.stuffTurn && o.stuffTurn != this.stuffTurn) {
                this.stuffTurn = o.stuffTurn;
            }

            // Any non-negative ratio overrides, including 0; the -1 default never does.
            if (o.ratio >= 0) this.ratio = o.ratio;
        }
    }

    public class SubscriptionItem {
        @JsonField("")
        public String id;

        @JsonField("")
        public int expireTime;

        @JsonField("")
        public int count;

        @JsonField("")
        public String name;

        @JsonField("")
        public String title;

        @JsonField("orderId")
        public String orderId;

        public boolean isValid() {
            // Zero means no expiry; otherwise seconds are multiplied by 1000L in long arithmetic,
            // avoiding int overflow, e.g. 2000 becomes 2000000 before comparison.
            return expireTime == 0 || expireTime * 1000L > TimeSyncManager.getInstance().getServerTime();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            // TextUtils.equals treats two null ids as equal, matching hashCode returning 0 for
            // null.
            return TextUtils.equals(((SubscriptionItem) o).id, id);
        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }
}

package app.model;

import api.BaseResponse;
import json.JsonField;

/**
 * Response model whose data gathers loosely related fields: layout numbers for size and four
 * edges, tracking and update settings, a StuffState holder, several strings and flags, and three
 * untyped Object slots. UpdateInfo groups update flags with checksum, url, path and version
 * strings; TrackingConfig groups a host, port, retry count and token. Only eventVersion, storedId,
 * inviteCode, version and encodedContent name an explicit JSON key; every other field passes an
 * empty argument to the annotation.
 */
public class ResponseWrapper extends BaseResponse<ResponseWrapper.ResponseData> {
    public static class ResponseData {
        /**
         * Typed as Object, so any reader must check the runtime type before casting.
         */
        @JsonField("")
        public Object extraC;
        @JsonField("")
        public int width;
        @JsonField("")
        public int height;
        @JsonField("")
        public int left;
        @JsonField("")
        public int top;
        @JsonField("")
        public int right;
        @JsonField("")
        public int bottom;
        @JsonField("")
        public TrackingConfig trackingConfig;
        @JsonField("")
        public Object extraA;
        /**
         * Reuses SubscriptionInfo.StuffState, whose merge can fold another state into it; starts
         * null.
         */
        @JsonField("")
        public SubscriptionInfo.StuffState configHolder = null;
        @JsonField("")
        public Object extraB;
        @JsonField("")
        public String category;
        @JsonField("")
        public String source;
        @JsonField("")
        public String format;
        @JsonField("")
        public int code;
        @JsonField("")
        public String reason;
        @JsonField("")
        public String uid;
        /**
         * Nested group; its booleans default to false when not set.
         */
        @JsonField("")
        public UpdateInfo updateInfo;
        @JsonField("")
        public String lang;
        @JsonField("")
        public String zone;
        @JsonField("")
        public float scale;
        @JsonField("")
        public boolean success;
        /**
         * Reuses ProductCatalog.Payload, an inner class, so building one needs an enclosing
         * ProductCatalog.
         */
        @JsonField("")
        public ProductCatalog.Payload eventTracking;
        @JsonField("")
        public String tag;
        @JsonField("")
        public String region;
        @JsonField("")
        public String note;
        @JsonField("")
        public String summary = null;
        /**
         * Unlike the fields above, these three give their JSON key explicitly.
         */
        @JsonField("eventVersion")
        public String eventVersion;
        @JsonField("storedId")
        public String storedId;
        @JsonField("inviteCode")
        public String inviteCode;
    }

    public static class UpdateInfo {
        @JsonField("")
        public boolean forced;
        @JsonField("")
        public boolean enabled;
        @JsonField("")
        public boolean skipped;
        @JsonField("")
        public String md5;
        @JsonField("")
        public String url;
        @JsonField("")
        public String path;
        @JsonField("")
        public String hash;
        @JsonField("")
        public String ver;
    }

    public static class TrackingConfig {
        @JsonField("")
        public String host;
        /**
         * port and retries default to 0 when not set.
         */
        @JsonField("")
        public int port;
        @JsonField("")
        public int retries;
        @JsonField("")
        public String token;
        @JsonField("version")
        public String version;
        @JsonField("encodedContent")
        public String encodedContent;
    }
}

/*
 * Catalog response models whose payload type is SubscriptionInfo.ParentState. Nested types
 * describe event config with a version and tracking payload, a map of event settings, lists of
 * in-app and subscription items, and a float threshold.
 */
package app.model;

import api.BaseResponse;
import json.JsonField;

import java.util.List;
import java.util.Map;

public class ProductCatalog extends BaseResponse<SubscriptionInfo.ParentState> {
    public static class EventConfig {
        @JsonField("")
        public String version = null;
        @JsonField("")
        public Payload tracking = null;
    }

    /**
     * Payload and Metric are inner, not static, classes, so each instance is bound to an enclosing
     * ProductCatalog.
     */
    public class Payload {
        @JsonField("")
        public Map<String, Map<String, String>> events = null;
        @JsonField("")
        public CatalogData itemPair;
        @JsonField("")
        public Metric rules;
    }

    public static class CatalogData {
        @JsonField("")
        public List<CatalogItem> iapItems;
        @JsonField("")
        public List<CatalogItem> subscriptionItems;
    }

    public static class CatalogItem {
        @JsonField("")
        public String productId;
        @JsonField("")
        public String name;
    }

    public class Metric {
        @JsonField("")
        public float threshold;
    }
}

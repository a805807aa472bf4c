package app.model;

import api.BaseResponse;
import json.JsonField;

import java.util.List;
import java.util.Map;

public class ProductCatalog extends BaseResponse<SubscriptionInfo.ParentState> {
    public static class EventConfig {
        @JsonField("")
        public String label = null;
        @JsonField("")
        public Payload payload = null;
    }

    public class Payload {
        @JsonField("")
        public Map<String, Map<String, String>> meta = null;
        @JsonField("")
        public CatalogData itemPair;
        @JsonField("")
        public Metric metric;
    }

    public static class CatalogData {
        @JsonField("")
        public List<CatalogItem> first;
        @JsonField("")
        public List<CatalogItem> second;
    }

    public static class CatalogItem {
        @JsonField("")
        public String key;
        @JsonField("")
        public String name;
    }

    public class Metric {
        @JsonField("")
        public float value;
    }
}

package app.request;

/** Hands the server a store purchase to check and consume. */
public class ConsumeRequest {
    public final String type = "consume";
    public Data data = new Data();

    public static class Data {
        public String orderId;
        public String packageName;
        public String productId;
        public String purchaseToken;
    }
}

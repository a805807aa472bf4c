package app.request;

/** Hands the server an order: the store's purchase JSON and its signature. */
public class SubscribeRequest {
    public final String type = "subscribe";
    public Data data = new Data();

    public static class Data {
        public String payload;
        public String signature;
        public String packageName;
    }
}

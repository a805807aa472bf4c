package app.request;

/** Tells the server that the game has delivered the item of an order. */
public class ConsumePurchaseRequest {
    public final String type = "consume_purchase";
    public Data data = new Data();

    public static class Data {
        public String orderId;
    }
}

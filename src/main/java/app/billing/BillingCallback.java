package app.billing;

/** What the store tells the SDK. */
public interface BillingCallback {
    /** A purchase the store holds, as the store's JSON receipt. */
    void onPurchaseReceived(String receipt);

    /** An order the player made: the store's purchase JSON and its signature, for the server to check. */
    void onOrderRequest(String productId, String paramString);

    /** The store has the prices of the product ids it was given. */
    void notifyItemDetails();

    void onStatusChanged(int status);
}

package app.billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the store (a billing service, not rebuilt). It answers unpaid: it holds no purchases and no
 * prices until a caller's own addPrice, addPurchase or completeOrder sets them, and it calls the callback as
 * a store would when it has something to say.
 */
public class BillingHelper {
    public static final int STATUS_CONNECTED = 0;

    private static BillingCallback callback;
    private static boolean initSuccess = false;
    private static String userId;
    private static final Set<String> subscriptionIds = new HashSet<>();
    private static final Map<String, String[]> prices = new HashMap<>();
    private static final List<String> purchases = new ArrayList<>();

    public static void init(Activity activity, BillingCallback billingCallback) {
        callback = billingCallback;
        initSuccess = true;
        callback.onStatusChanged(STATUS_CONNECTED);
    }

    public static boolean isBillingInitSuccess() {
        return initSuccess;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    /** The products to sell; the store then has their details. */
    public static void setProductIds(String[] consumables, String[] subscriptions) {
        subscriptionIds.clear();
        if (subscriptions != null) {
            subscriptionIds.addAll(Arrays.asList(subscriptions));
        }
        callback.notifyItemDetails();
    }

    public static boolean isSubscription(String productId) {
        return subscriptionIds.contains(productId);
    }

    public static String getPrice(String productId) {
        String[] price = prices.get(productId);
        return price == null ? null : price[0];
    }

    public static String getOriginalPrice(String productId) {
        String[] price = prices.get(productId);
        return price == null ? null : price[1];
    }

    /** Hands the callback every purchase the store holds. */
    public static void queryPurchases() {
        for (String receipt : new ArrayList<>(purchases)) {
            callback.onPurchaseReceived(receipt);
        }
    }

    /** A caller's own call: the store lists a price for the product. */
    public static void addPrice(String productId, String price, String originalPrice) {
        prices.put(productId, new String[]{price, originalPrice});
    }

    /** A caller's own call: the store holds a purchase, given as its JSON receipt. */
    public static void addPurchase(String receipt) {
        purchases.add(receipt);
    }

    /** A caller's own call: the player paid in the store; the order goes to the SDK to be checked. */
    public static void completeOrder(String purchaseJson, String signature) {
        callback.onOrderRequest(purchaseJson, signature);
    }
}

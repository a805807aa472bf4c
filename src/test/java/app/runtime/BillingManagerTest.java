package app.runtime;

import static org.junit.Assert.*;

import android.app.Activity;

import com.appsflyer.GameSdk;
import com.appsflyer.socket.WebSocketClient;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import app.billing.BillingHelper;
import app.event.AdsInitializer;
import app.event.EventType;
import gameserver.GameServer;
import testing.SdkTest;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest extends SdkTest {
    /** The receipt key of the product id: BillingManager's one hidden string with bytes. */
    private static final String PRODUCT = "\u0012C\t\u0006\u0011U\u0016x\u0002";
    private static final Gson GSON = new Gson();
    private GameServer server;
    private BillingManager billing;
    private long now;

    @Before
    public void resetStore() {
        ((Set<?>) ReflectionHelpers.getStaticField(BillingHelper.class, "subscriptionIds")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(BillingHelper.class, "prices")).clear();
        ((List<?>) ReflectionHelpers.getStaticField(BillingHelper.class, "purchases")).clear();
        now = TimeSyncManager.getInstance().getServerTime() / 1000;
    }

    /** Starts the SDK, joins billing, connects to a server whose config has these items. */
    private void connect(Object... items) throws Exception {
        server = startServer();
        server.sendOnOpen(config(items));
        setServerUrls(server.url());
        GameSdk.init(app, true, "key", "token");
        billing = BillingManager.getInstance();
        billing.register(Robolectric.buildActivity(Activity.class).get());
        waitFor(() -> WebSocketClient.getInstance().getState() == WebSocketClient.State.CONNECTED);
    }

    private static String config(Object... items) {
        Map<String, Object> catalog = Map.of("iapItems", List.of(Map.of("productId", "gems"), Map.of("productId", "coins")),
                "subscriptionItems", List.of(Map.of("productId", "vip")));
        Map<String, Object> data = Map.of("uid", "u1", "configHolder", Map.of("items", List.of(items)),
                "eventTracking", Map.of("itemPair", catalog));
        return GSON.toJson(Map.of("type", "config", "body", GSON.toJson(Map.of("data", data))));
    }

    private static Map<String, Object> item(String id, long expireTime, String orderId) {
        return Map.of("id", id, "expireTime", expireTime, "orderId", orderId);
    }

    private static String receipt(String productId) {
        return GSON.toJson(Map.of(PRODUCT, productId, "", "t-" + productId));
    }

    /** The frames with "word" the server got since the last call, once all sent before came. */
    private List<String> received(String word) throws Exception {
        WebSocketClient.getInstance().send("end");
        waitFor(() -> server.received().contains("\"end\""));
        List<String> frames = server.received().stream().filter(f -> f.contains("\"" + word + "\"")).toList();
        server.received().clear();
        return frames;
    }

    private static void connectedAgain() {
        AdsInitializer.getInstance().dispatch(EventType.SOCKET_STATE, WebSocketClient.State.CONNECTED);
    }

    @Test
    public void purchasesOfUnknownOrExpiredItemsAreConsumedAndLiveSubscriptionsKept() throws Exception {
        for (String id : new String[]{"gems", "old", "vip"}) {
            BillingHelper.addPurchase(receipt(id));
        }
        BillingHelper.addPurchase("{}");
        connect(item("vip", now + 3600, "o1"), item("old", now - 3600, "o2"));
        List<String> consumed = received("consume");
        assertEquals(2, consumed.size());
        assertTrue(consumed.get(0).contains("\"productId\":\"t-gems\"") && consumed.get(1).contains("t-old"));
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(billing, "subscriptions")).size());

        server.send(config());
        waitFor(() -> server.received().size() == 3);
        assertTrue(received("consume").get(2).contains("t-vip"));
    }

    @Test
    public void anOrderIsSentAsSubscribeRequestAndStaysPending() throws Exception {
        connect();
        BillingHelper.completeOrder("{\"\":\"r1\"}", "sig");
        List<String> sent = received("subscribe");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("\"signature\":\"sig\"") && sent.get(0).contains(app.getPackageName()));
        BillingHelper.completeOrder("no request id", "sig");
        assertEquals(1, received("subscribe").size());

        connectedAgain();
        sent = received("subscribe");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("r1"));
    }

    @Test
    public void theConnectedStateSetsProductsQueriesPurchasesAndReportsPrices() throws Exception {
        BillingHelper.addPrice("gems", "$1", "$2");
        BillingHelper.addPrice("vip", "$5", "$6");
        BillingHelper.addPurchase(receipt("gems"));
        connect();
        assertEquals("u1", BillingHelper.getUserId());
        assertTrue(BillingHelper.isSubscription("vip") && !BillingHelper.isSubscription("gems"));
        assertEquals(1, received("consume").size());
        assertTrue(callbacks.contains("onBillingIapItemDetails:[{\"id\":\"gems\",\"price\":\"$1\",\"originalPrice\":\"$2\",\"type\":\"\"}]"));
        assertTrue(callbacks.contains("onBillingSubscribeItemDetails:[{\"id\":\"vip\",\"price\":\"$5\",\"originalPrice\":\"$6\",\"type\":\"\"}]"));
    }

    @Test
    public void anOrderIsConsumedOnceAndRememberedAcrossRestarts() throws Exception {
        BillingManager.getInstance().consumeBillingIapPurchase("o1");
        connect();
        billing.consumeBillingIapPurchase("o1");
        billing.consumeBillingIapPurchase("o1");
        assertEquals(1, received("consume_purchase").size());

        ReflectionHelpers.setStaticField(BillingManager.class, "instance", null);
        BillingManager.getInstance().consumeBillingIapPurchase("o1");
        BillingManager.getInstance().consumeBillingIapPurchase("o2");
        List<String> sent = received("consume_purchase");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("o2"));
    }

    @Test
    public void subscriptionUpdateReportsSubscriptionsAndUnconsumedItems() throws Exception {
        connect(item("vip", now + 3600, "o1"), item("gems", now, "o2"), item("gems", now, "o3"));
        billing.consumeBillingIapPurchase("o2");
        billing.consumeBillingIapPurchase("o9");
        assertEquals(2, received("consume_purchase").size());
        callbacks.clear();

        AdsInitializer.getInstance().dispatch(EventType.SUBSCRIPTION_UPDATE, null);
        assertEquals(List.of("onBillingIapUnconsumedItemUpdated:[{\"id\":\"gems\",\"orderId\":\"o3\"}]",
                "onBillingSubscribeUpdated:[{\"id\":\"vip\",\"expireTime\":" + (now + 3600) * 1000 + "}]"), callbacks);
        billing.consumeBillingIapPurchase("o2");
        billing.consumeBillingIapPurchase("o9");
        List<String> sent = received("consume_purchase");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("o9"));
    }

    @Test
    public void pendingOrdersAreSavedOnPauseAndLoadedOnResume() throws Exception {
        connect();
        BillingHelper.completeOrder("{\"\":\"r1\"}", "sig");
        assertEquals(1, received("subscribe").size());
        billing.onPause(null);
        connectedAgain();
        assertTrue(received("subscribe").isEmpty());
        billing.onResume(null);
        connectedAgain();
        assertEquals(1, received("subscribe").size());
    }

    @Test
    public void withTheStoreUnpaidNothingIsReportedAsBought() throws Exception {
        assertFalse(BillingManager.getInstance().isBillingInitSuccess());
        connect();
        assertTrue(billing.isBillingInitSuccess());
        assertTrue(received("type").isEmpty());
        assertTrue(callbacks.containsAll(List.of("onBillingIapItemDetails:[]", "onBillingSubscribeItemDetails:[]",
                "onBillingIapUnconsumedItemUpdated:[]", "onBillingSubscribeUpdated:[]")));
    }
}

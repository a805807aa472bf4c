/*
 * Relays in-app purchases and subscription orders between a billing helper, the game's plugin
 * bridge and a WebSocket server. Receipts from the billing helper are either sent to the server as
 * consume requests or kept locally as still-valid subscriptions, depending on the server-side item
 * list held by StuffTurnManager. Subscribe requests are kept in a map keyed by request id until a
 * server response code of 200 or -1 removes them; they are resent on each socket connect and saved
 * to a file across pause and resume. A second file keeps the order ids already reported as
 * consumed, so reportSubscriptionState lists only unconsumed purchases. register must run first so
 * the billing callbacks and the three event listeners are in place.
 */
package app.runtime;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.billing.BillingCallback;
import app.billing.BillingHelper;
import app.device.AppHelper;
import app.event.AdsInitializer;
import app.event.EventListener;
import app.event.EventType;
import com.google.gson.reflect.TypeToken;
import app.message.Message;
import app.model.ProductCatalog;
import app.model.SubscriptionInfo;
import app.request.ConsumePurchaseRequest;
import app.request.ConsumeRequest;
import app.request.SubscribeRequest;
import codec.StringDecoder;
import app.tracking.EventConfigManager;
import app.tracking.IdentityManager;
import app.tracking.StuffTurnManager;

import com.appsflyer.AppContextHolder;
import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.GameSdk;
import com.appsflyer.LogTools;
import com.appsflyer.events.Events;
import com.appsflyer.plugin.PluginBridge;
import com.appsflyer.socket.WebSocketClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager implements BillingCallback, EventListener {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");


    /**
     * Created lazily by getInstance on first call and then returned by every later call.
     */
    private static BillingManager instance;

    /**
     * Subscribe requests awaiting a server result, keyed by the request id read from each
     * payload's JSON; a duplicate id replaces the earlier entry.
     */
    private Map<String, SubscribeRequest> pendingRequests = new HashMap<>();

    /**
     * Local list of subscriptions judged not yet expired; filled by handleSubscriptionItem and
     * trimmed by pruneExpired.
     */
    private final List<SubscriptionInfo.SubscriptionItem> subscriptions = new LinkedList<>();

    /**
     * Catalog last read by refreshProducts and used by notifyItemDetails; stays null until the
     * socket first connects.
     */
    public ProductCatalog.CatalogData iapConfig;



    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }





    /**
     * Each order id is sent at most once while it stays in the saved set, because it is recorded
     * only after send returns true; a failed send leaves it unrecorded so a later call sends it
     * again.
     */
    public void consumeBillingIapPurchase(String orderId) {
        HashSet<String> consumedOrderIds = loadConsumedOrders();
        if (consumedOrderIds.contains(orderId)) {
            return;
        }
        ConsumePurchaseRequest request = new ConsumePurchaseRequest();
        request.data.orderId = orderId;
        if (WebSocketClient.getInstance().send(request)) {
            consumedOrderIds.add(orderId);
            saveConsumedOrders(consumedOrderIds);
        }
    }

    /**
     * A null parse result and any exception both give an empty set, so callers never receive null.
     */
    private HashSet<String> loadConsumedOrders() {
        try {
            String fileContent = AppHelper.readFile(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
            HashSet<String> result = GameSdk.getGson().fromJson(fileContent, new TypeToken<Set<String>>() {}.getType());
            if (result == null) {
                return new HashSet<>();
            }
            return result;
        } catch (Exception e) {
            return new HashSet<>();
        }
    }

    /**
     * Returns false on any exception; the callers here ignore the result.
     */
    private boolean saveConsumedOrders(HashSet<String> orderIds) {
        try {
            String fileContent = GameSdk.getGson().toJson(orderIds);
            AppHelper.writeFile(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), fileContent, true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void init() {

    }

    /**
     * Passes this object as the billing callback and subscribes to exactly the three event types
     * that onEvent switches on.
     */
    public void register(Activity context) {
        BillingHelper.init(context, this);
        AdsInitializer.getInstance().addListener(this, EventType.SERVER_MESSAGE);
        AdsInitializer.getInstance().addListener(this, EventType.SOCKET_STATE);
        AdsInitializer.getInstance().addListener(this, EventType.SUBSCRIPTION_UPDATE);
    }


    private void handleSubscriptionItem(SubscriptionInfo.SubscriptionItem subscriptionItem) {
        // expireTime is in seconds and the server time in milliseconds; multiplying by 1000L does
        // the math in long. For example, expireTime 100 gives 100000, which counts as expired once
        // the server time passes 100000.
        if (subscriptionItem.expireTime * 1000L < TimeSyncManager.getInstance().getServerTime()) {
            LogTools.d(TAG, StringDecoder.decode(new byte[]{}, "") + subscriptionItem.id);
        } else {
            // Removing before adding keeps a single entry for the item, as judged by equals, and
            // moves it to the end of the list.
            subscriptions.remove(subscriptionItem);
            subscriptions.add(subscriptionItem);
            LogTools.d(TAG, StringDecoder.decode(new byte[]{}, "") + subscriptionItem.id);
        }
    }




    @Override
    public void onPurchaseReceived(String receipt) {
        try {
            JSONObject jsonObject = new JSONObject(receipt);
            // getString throws when the key is absent, and the catch below then returns without
            // sending anything.
            String productId = jsonObject.getString(StringDecoder.decode(new byte[]{18,67,9,6,17,85,22,120,2}, ""));
            List<SubscriptionInfo.SubscriptionItem> data = StuffTurnManager.getInstance().stuffState.items;
            // With no known server-side items, the receipt is consumed at once; otherwise it is
            // consumed only when no item matches its product id or the matching item has expired,
            // and a still-valid subscription is recorded locally instead.
            if (data == null || data.size() == 0) {
                sendConsumeRequest(jsonObject);
            } else {
                SubscriptionInfo.SubscriptionItem subscriptionItem = findSubscription(productId);
                if (subscriptionItem == null) {
                    sendConsumeRequest(jsonObject);
                } else if (subscriptionItem.expireTime * 1000L < TimeSyncManager.getInstance().getServerTime()) {
                    sendConsumeRequest(jsonObject);
                } else {
                    handleSubscriptionItem(subscriptionItem);
                }
            }
            LogTools.d(TAG, StringDecoder.decode(new byte[]{}, "") + (data == null || data.size() == 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onOrderRequest(String productId, String paramString) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The second argument becomes the request's signature, and the product id argument becomes
        // the payload that sendSubscribeRequest parses as JSON.
        sendSubscribeRequest(productId, paramString);
    }


    @Override
    public void notifyItemDetails() {
        // A local copy keeps both loops working on the same catalog even if refreshProducts
        // replaces the field meanwhile.
        ProductCatalog.CatalogData iapConfig = this.iapConfig;
        if (iapConfig != null) {
            if (iapConfig.iapItems != null) {
                List<BillingItemDetails> itemDetailsList = new LinkedList<>();
                for (ProductCatalog.CatalogItem catalogItem : iapConfig.iapItems) {
                    String price = BillingHelper.getPrice(catalogItem.productId);
                    // Products whose price the billing helper returns empty are left out, so the
                    // lists passed on may be shorter than the catalog, or empty.
                    if (!TextUtils.isEmpty(price)) {
                        BillingItemDetails details = new BillingItemDetails();
                        details.id = catalogItem.productId;
                        details.price = price;
                        details.originalPrice = BillingHelper.getOriginalPrice(catalogItem.productId);
                        details.type = StringDecoder.decode(new byte[]{}, "");
                        itemDetailsList.add(details);
                    }
                }
                PluginBridge.getInstance().onBillingIapItemDetails(itemDetailsList);
            }
            if (iapConfig.subscriptionItems != null) {
                List<BillingItemDetails> itemDetailsList = new LinkedList<>();
                for (ProductCatalog.CatalogItem catalogItem : iapConfig.subscriptionItems) {
                    String price = BillingHelper.getPrice(catalogItem.productId);
                    if (!TextUtils.isEmpty(price)) {
                        BillingItemDetails details = new BillingItemDetails();
                        details.id = catalogItem.productId;
                        details.price = price;
                        details.originalPrice = BillingHelper.getOriginalPrice(catalogItem.productId);
                        details.type = StringDecoder.decode(new byte[]{}, "");
                        itemDetailsList.add(details);
                    }
                }
                PluginBridge.getInstance().onBillingSubscribeItemDetails(itemDetailsList);
            }
        }
    }


    /**
     * 刷新配置
     */
    private void refreshProducts() {
        // Called on every socket connect; the catalog is stored even when null, and then
        // notifyItemDetails sends nothing.
        ProductCatalog.CatalogData iapConfig = EventConfigManager.getInstance().getEventConfig().tracking.itemPair;
        this.iapConfig = iapConfig;
        if (iapConfig != null) {
            // An array stays null when its catalog list is absent, and it is passed on as null.
            String[] subscriptions = null;
            String[] consumables = null;
            if (iapConfig.subscriptionItems != null) {
                subscriptions = new String[iapConfig.subscriptionItems.size()];
                for (int i = 0; i < iapConfig.subscriptionItems.size(); i++) {
                    subscriptions[i] = iapConfig.subscriptionItems.get(i).productId;
                }
            }
            if (iapConfig.iapItems != null) {
                consumables = new String[iapConfig.iapItems.size()];
                for (int i = 0; i < iapConfig.iapItems.size(); i++) {
                    consumables[i] = iapConfig.iapItems.get(i).productId;
                }
            }
            BillingHelper.setUserId(IdentityManager.getInstance().getIdentityData().uid);
            BillingHelper.setProductIds(consumables, subscriptions);
        }
        // Purchase query and retry of pending subscribe requests run whether or not a catalog was
        // found.
        BillingHelper.queryPurchases();
        retryPendingRequests();
    }


    private void sendConsumeRequest(JSONObject data) {
        Events.logUserEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        ConsumeRequest consumeRequest = new ConsumeRequest();
        // optString with an empty default turns each missing receipt field into an empty string
        // rather than throwing.
        consumeRequest.data.orderId = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
        consumeRequest.data.packageName = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
        consumeRequest.data.productId = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
        consumeRequest.data.purchaseToken = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
        // One event is logged before sending and a second only when send returns true.
        if (WebSocketClient.getInstance().send(consumeRequest)) {
            Events.logUserEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }


    /**
     * 向Billing端发送订阅请求数据
     */
    private void sendSubscribeRequest(String productId, String chatId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Events.logUserEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        SubscribeRequest subscribeRequest = new SubscribeRequest();
        subscribeRequest.data.payload = productId;
        subscribeRequest.data.signature = chatId;
        subscribeRequest.data.packageName = AppContextHolder.getContext().getPackageName();
        try {
            // The request is added to pendingRequests before it is sent, so a failed send still
            // leaves it to be retried. A payload that is not JSON, or has no request id, is sent
            // but never tracked.
            JSONObject jsonObject = new JSONObject(subscribeRequest.data.payload);
            String requestId = jsonObject.optString(StringDecoder.decode(new byte[]{}, ""), "");
            if (!TextUtils.isEmpty(requestId)) {
                pendingRequests.put(requestId, subscribeRequest);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (WebSocketClient.getInstance().send(subscribeRequest)) {
            Events.logUserEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }


    /**
     * Linear scan that returns the first item whose id equals productId; TextUtils.equals also
     * treats two null values as equal.
     */
    SubscriptionInfo.SubscriptionItem findSubscription(String productId) {
        List<SubscriptionInfo.SubscriptionItem> data = StuffTurnManager.getInstance().stuffState.items;
        if (data == null || data.size() == 0) return null;
        for (SubscriptionInfo.SubscriptionItem item : data) {
            if (TextUtils.equals(item.id, productId)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onStatusChanged(int status) {
    }


    @Override
    public void onEvent(EventType eventType, Object object) {
        // The object is cast to the type that matches the event; other event types are ignored.
        switch (eventType) {
            case SERVER_MESSAGE:
                dispatchServerMessage((Message) object);
                break;
            case SOCKET_STATE:
                handleSocketState((WebSocketClient.State) object);
                break;
            case SUBSCRIPTION_UPDATE:
                reportSubscriptionState();
                break;
        }
    }


    private void reportSubscriptionState() {
        List<SubscriptionInfo.SubscriptionItem> items = StuffTurnManager.getInstance().stuffState.items;
        // With a null item list nothing is reported and the saved order set is left unchanged.
        if (items != null) {
            List<BillingSubscriptionItem> subscriptionList = new LinkedList<>();
            List<BillingIapUnconsumedItem> unconsumedList = new LinkedList<>();
            HashSet<String> savedOrderIds = loadConsumedOrders();
            Set<String> currentOrderIds = new HashSet<>();
            for (SubscriptionInfo.SubscriptionItem item : items) {
                // Subscription items are reported with their expiry in milliseconds and also
                // recorded locally; other items are reported as unconsumed unless their order id
                // is already in the saved set.
                if (BillingHelper.isSubscription(item.id)) {
                    BillingSubscriptionItem subscriptionItem = new BillingSubscriptionItem();
                    subscriptionItem.id = item.id;
                    subscriptionItem.expireTime = (long) item.expireTime * 1000L;
                    subscriptionList.add(subscriptionItem);
                    handleSubscriptionItem(item);
                } else {
                    currentOrderIds.add(item.orderId);
                    if (savedOrderIds.contains(item.orderId)) {
                        continue;
                    }
                    BillingIapUnconsumedItem unconsumedItem = new BillingIapUnconsumedItem();
                    unconsumedItem.id = item.id;
                    unconsumedItem.orderId = item.orderId;
                    unconsumedList.add(unconsumedItem);
                }
            }
            // Saved order ids no longer present on the server are dropped, so the set does not
            // grow without limit. For example, saved {A, B} with server orders A and C reports C
            // as unconsumed and saves {A}.
            for (Iterator<String> iterator = savedOrderIds.iterator(); iterator.hasNext(); ) {
                String orderId = iterator.next();
                if (!currentOrderIds.contains(orderId)) {
                    iterator.remove();
                }
            }
            saveConsumedOrders(savedOrderIds);
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            // Both lists are delivered on every call, even when empty.
            PluginBridge.getInstance().onBillingIapUnconsumedItemUpdated(unconsumedList);
            PluginBridge.getInstance().onBillingSubscribeUpdated(subscriptionList);

        }
    }


    /**
     * 派发服务端下行数据
     */
    private void dispatchServerMessage(Message message) {
        // Each message type is checked against four decoded strings in turn; the first match wins,
        // and unmatched types are ignored.
        String type = message.type;
        if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleStatusCheck(message);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleSuccessEvent(message);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            pruneExpired(message.body);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleResponseCode(message);
        }
    }


    private void handleStatusCheck(Message message) {
        String data = message.body;
        try {
            // 含该字段时直接返回，其余情况也不作处理
            if (new JSONObject(data).has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
    }


    private void handleSuccessEvent(Message message) {
        String data = message.body;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The event is logged only when the nested object carries the field with the integer
            // value 0; missing keys, non-numeric values and bad JSON are silently ignored.
            if (jsonObject.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject eventObj = jsonObject.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (eventObj.has(StringDecoder.decode(new byte[]{}, "")) && eventObj.getInt(StringDecoder.decode(new byte[]{}, "")) == 0) {
                    Events.logUserEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
                }
            }
        } catch (JSONException e) {
        }
    }


    /**
     * 响应状态码
     */
    private void handleResponseCode(Message message) {
        String data = message.body;
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject responseObj = jsonObject.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (responseObj.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int code = responseObj.getInt(StringDecoder.decode(new byte[]{}, ""));
                    // Both 200 and -1 end a request and remove it from pendingRequests, but only
                    // 200 logs an event. Any other code only logs, so the request stays pending
                    // and is resent on the next connect.
                    if (code == 200) {
                        Events.logUserEvent(StringDecoder.decode(new byte[]{}, ""), 1, true);
                        String requestId = responseObj.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(requestId)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                            pendingRequests.remove(requestId);
                        }
                    } else if (code == -1) {
                        String id = responseObj.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(id)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                            pendingRequests.remove(id);
                        }
                    } else {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
                    }
                }
            }
        } catch (JSONException e) {
        }
    }


    /**
     * 重新提交订阅充值数据
     */
    private void retryPendingRequests() {
        // Iterates over a copy because sendSubscribeRequest puts the request back into
        // pendingRequests, which would break an iterator over the live map. Each key is removed
        // before the resend, and the resend adds it again only if its payload still yields a
        // request id.
        if (pendingRequests != null && !pendingRequests.isEmpty()) {
            HashMap<String, SubscribeRequest> pendingRequestMap = new HashMap<>(pendingRequests);
            Iterator<Map.Entry<String, SubscribeRequest>> iterator = pendingRequestMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, SubscribeRequest> next = iterator.next();
                pendingRequests.remove(next.getKey());
                SubscribeRequest subscribeRequest = next.getValue();
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                sendSubscribeRequest(subscribeRequest.data.payload, subscribeRequest.data.signature);
                iterator.remove();
            }
        }
    }


    /**
     * 从本地读取待提交的订阅请求
     */
    private void loadPendingRequests() {
        // An empty file or any read or parse error leaves the map unchanged; putAll lets saved
        // entries replace in-memory ones that have the same id.
        try {
            String fileContent = AppHelper.readFile(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
            if (!TextUtils.isEmpty(fileContent)) {
                HashMap<String, SubscribeRequest> data = GameSdk.getGson().fromJson(fileContent, new TypeToken<HashMap<String, SubscribeRequest>>() {}.getType());
                if (data != null && !data.isEmpty()) {
                    pendingRequests.putAll(data);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * 保存待提交的订阅请求到本地
     */
    private void savePendingRequests() {
        // The map is written even when empty, so an empty map overwrites earlier file contents. It
        // is cleared only after a write that does not throw, so a failed write keeps the requests
        // in memory.
        try {
            if (pendingRequests != null) {
                String fileContent = GameSdk.getGson().toJson(pendingRequests);
                if (!TextUtils.isEmpty(fileContent)) {
                    AppHelper.writeFile(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), fileContent, true);
                    pendingRequests.clear();
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Only CONNECTED triggers work; every other state is ignored.
     */
    private void handleSocketState(WebSocketClient.State state) {
        switch (state) {
            case CONNECTED:
                refreshProducts();
                break;
        }
    }


    /**
     * 订阅信息有效期检查并清理
     */
    private void pruneExpired(String data) {
        boolean pruned = false;
        try {
            // When the body carries the decoded key, nothing is pruned; a body that is not JSON
            // falls through and pruning still runs.
            if (new JSONObject(data).has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
        Iterator<SubscriptionInfo.SubscriptionItem> iterator = subscriptions.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().expireTime * 1000L < TimeSyncManager.getInstance().getServerTime()) {
                iterator.remove();
                pruned = true;
            }
        }
        // The purchase query runs again only when at least one subscription was removed.
        if (pruned) {
            BillingHelper.queryPurchases();
        }
    }

    public boolean isBillingInitSuccess() {
        return BillingHelper.isBillingInitSuccess();
    }

    /**
     * Paired with onPause: onResume merges the saved requests back into memory, and onPause writes
     * them out and clears the in-memory map.
     */
    public void onResume(Activity activity) {
        loadPendingRequests();
    }

    public void onPause(Activity activity) {
        savePendingRequests();
    }


}

/*
 * Forwards SDK events to the game as a name and a string through one Receiver, held by a single
 * shared instance. Each public on… method passes its own method name as the callback name and
 * hands its payload to send. Ad events and the invite code pass their string unchanged, billing
 * lists are turned into JSON by the SDK's shared Gson, and the boolean is sent as text. A callback
 * that fires before setReceiver is dropped, not queued.
 */
package com.appsflyer.plugin;

import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.GameSdk;

import java.util.List;

/** The bridge to the game: every callback reaches the game's receiver with its name and its data. */
public class PluginBridge {
    /** The game's side of the bridge. */
    public interface Receiver {
        void onCallback(String name, String data);
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no null check and returns the
     * same object to every caller.
     */
    private static final PluginBridge instance = new PluginBridge();

    /** Whether the game has registered its receiver. */
    public boolean gameInitSuccess = false;

    private Receiver receiver;

    public static PluginBridge getInstance() {
        return instance;
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
        // Passing null unregisters the game and clears the flag, and later callbacks are dropped
        // again.
        gameInitSuccess = receiver != null;
    }

    private void send(String name, String data) {
        // With no receiver the event is discarded, not buffered for a later receiver.
        if (receiver != null) {
            receiver.onCallback(name, data);
        }
    }

    public void onRewardedVideoAdPlayStart(String entry) {
        send("onRewardedVideoAdPlayStart", entry);
    }

    public void onRewardedVideoAdPlayClicked(String entry) {
        send("onRewardedVideoAdPlayClicked", entry);
    }

    public void onRewardedVideoAdClosed(String entry) {
        send("onRewardedVideoAdClosed", entry);
    }

    public void onReward(String entry) {
        send("onReward", entry);
    }

    public void onInterstitialAdShow(String entry) {
        send("onInterstitialAdShow", entry);
    }

    public void onInterstitialAdClicked(String entry) {
        send("onInterstitialAdClicked", entry);
    }

    public void onInterstitialAdClose(String entry) {
        send("onInterstitialAdClose", entry);
    }

    public void onBannerShow(String entry) {
        send("onBannerShow", entry);
    }

    public void onBannerClicked(String entry) {
        send("onBannerClicked", entry);
    }

    public void onBannerClose(String entry) {
        send("onBannerClose", entry);
    }

    public void onBillingIapItemDetails(List<BillingItemDetails> details) {
        // An empty list reaches the game as "[]"; the billing tests expect exactly
        // onBillingIapItemDetails:[] when the store has nothing.
        send("onBillingIapItemDetails", GameSdk.getGson().toJson(details));
    }

    public void onBillingSubscribeItemDetails(List<BillingItemDetails> details) {
        send("onBillingSubscribeItemDetails", GameSdk.getGson().toJson(details));
    }

    public void onBillingIapUnconsumedItemUpdated(List<BillingIapUnconsumedItem> items) {
        send("onBillingIapUnconsumedItemUpdated", GameSdk.getGson().toJson(items));
    }

    public void onBillingSubscribeUpdated(List<BillingSubscriptionItem> items) {
        send("onBillingSubscribeUpdated", GameSdk.getGson().toJson(items));
    }

    public void onStuffTurnChanged(boolean stuffTurn) {
        // String.valueOf yields the literal "true" or "false", which is the whole payload.
        send("onStuffTurnChanged", String.valueOf(stuffTurn));
    }

    public void onInviteCode(String code) {
        send("onInviteCode", code);
    }
}

/*
 * Runs the SDK end to end under Robolectric against two local GameServer instances. The first is
 * shut down at once, so its URL refuses connections. The second sends a config frame to each
 * client that opens. Both URLs go into the app's meta-data before any SDK call. The test then
 * starts the SDKs, registers billing and ads on an activity, requests each kind of ad, waits for
 * the socket client to report CONNECTED, completes a store order, and waits for the server to
 * record what it receives.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.appsflyer.GameSdk;
import com.appsflyer.MediationSdk;
import com.appsflyer.ad.AdManager;
import com.appsflyer.ad.AppsFlyerBanner;
import com.appsflyer.plugin.PluginBridge;
import com.appsflyer.socket.WebSocketClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.billing.BillingHelper;
import app.runtime.BillingManager;
import gameserver.GameServer;

/**
 * The host game's part, run under Robolectric: a server on loopback, its URLs in the app's meta-data, the
 * SDK started, and what comes back at each step printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Body of the config frame: everything sits under data, and the single IAP product, gems_100,
     * is the one priced and bought later.
     */
    private static final String CONFIG = "{\"data\":{\"uid\":\"player-1\",\"storedId\":\"s-1\","
            + "\"eventTracking\":{\"itemPair\":{\"iapItems\":[{\"productId\":\"gems_100\"}]}},"
            + "\"configHolder\":{\"ratio\":100,\"items\":[]}}}";

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A server that is started and then shut down leaves a loopback URL that nothing listens
        // on; it is listed before the live one.
        GameServer dead = new GameServer();
        String deadUrl = dead.url();
        dead.shutdown();
        GameServer server = new GameServer();
        // The frame is registered before the URLs are published, so it is ready for the first
        // client that opens.
        server.sendOnOpen(frame("config", CONFIG));
        Bundle metaData = new Bundle();
        metaData.putString(WebSocketClient.META_SERVER_URLS, deadUrl + "," + server.url());
        // Robolectric's package info is edited directly, so AppHelper.getMetaDataValue finds the
        // comma-separated list when it reads meta-data through getApplicationInfo with
        // GET_META_DATA.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        System.out.println("servers: dead " + deadUrl + ", live " + server.url());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        GameSdk.init(app, true, "publish-key", "adjust-token");
        Map<String, String> units = new HashMap<>();
        units.put("MAX_UNIT_ID_REWARD", "reward-unit");
        units.put("MAX_UNIT_ID_INTERSTITIAL", "interstitial-unit");
        units.put("MAX_UNIT_ID_BANNER", "banner-unit");
        MediationSdk.init(app, units);
        // Each name and data the SDK hands to the game through the bridge is printed; this is
        // where results show up.
        PluginBridge.getInstance().setReceiver((name, data) -> System.out.println("game got " + name + ": " + data));

        BillingHelper.addPrice("gems_100", "$0.99", "$1.99");
        BillingManager.getInstance().register(activity);
        AdManager.getInstance().init(activity, container);

        AdManager.getInstance().showRewardedVideo("level_end");
        AdManager.getInstance().showInterstitialAd("menu");
        AdManager.getInstance().showBannerAd(AppsFlyerBanner.POSITION_BOTTOM);

        // At most 500 rounds. Each round advances the paused main looper by 10 ms, so that
        // callbacks RaceSocket posted to it run, then sleeps 10 ms so that network threads
        // progress.
        for (int i = 0; i < 500 && WebSocketClient.getInstance().getState() != WebSocketClient.State.CONNECTED; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The live URL is named as the winner only when it holds exactly one open socket.
        System.out.println("socket: " + WebSocketClient.getInstance().getState() + ", winner "
                + (server.openSockets() == 1 ? server.url() : "none"));

        BillingHelper.completeOrder("{\"productId\":\"gems_100\",\"orderId\":\"GPA.1\"}", "signature");
        for (int i = 0; i < 100 && server.received().isEmpty(); i++) {
            Thread.sleep(10);
        }
        System.out.println("server got: " + server.received());
        server.shutdown();
    }

    /**
     * Builds {"type":…,"body":…} with the body as a string, matching Message's fields so the SDK's
     * Gson can read it back.
     */
    private static String frame(String type, String body) {
        return GameSdk.getGson().toJson(Map.of("type", type, "body", body));
    }
}

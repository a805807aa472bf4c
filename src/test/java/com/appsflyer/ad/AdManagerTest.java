/*
 * Tests AdManager with its rewarded, interstitial and banner singletons and MediationSdk under
 * Robolectric's paused main looper, plus BannerAdSize matching. Before each test the ad singletons
 * take a fresh instance's fields, IdentityManager gets a ResponseData whose uid tests later change
 * in place, and MediationSdk's uid fetch counter is zeroed. init passes unit ids to MediationSdk
 * and attaches AdManager to an activity and a container. FullScreenAd's static fill flag decides
 * whether loads succeed, and nextDelay reads how far off the looper's next task is, which is how
 * retry timing is measured.
 */
package com.appsflyer.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.GameSdk;
import com.appsflyer.MediationSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ads.BannerAdSize;
import app.model.ProductCatalog;
import app.model.ResponseWrapper;
import app.model.SubscriptionInfo;
import app.tracking.EventConfigManager;
import app.tracking.IdentityManager;
import app.tracking.StuffTurnManager;
import testing.SdkTest;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest extends SdkTest {
    private final AdManager ads = AdManager.getInstance();
    /**
     * Ordered to match the unit-id keys: rewarded, interstitial, banner.
     */
    private final Object[] singletons = {AppsFlyerRewarded.getInstance(), AppsFlyerInterstitial.getInstance(), AppsFlyerBanner.getInstance()};
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private Activity activity;
    private FrameLayout container;
    /**
     * Shared with IdentityManager by reference, so changing data.uid later changes what the SDK
     * reads without another call.
     */
    private final ResponseWrapper.ResponseData data = new ResponseWrapper.ResponseData();

    @Before
    public void resetAds() throws Exception {
        // The ad singletons keep state across tests: give them a new one's fields (final reload runnables stay).
        for (Object ad : singletons) {
            Object fresh = ReflectionHelpers.callConstructor(ad.getClass());
            for (Field field : ad.getClass().getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0) {
                    field.setAccessible(true);
                    field.set(ad, field.get(fresh));
                }
            }
        }
        data.uid = "u0";
        IdentityManager.getInstance().setIdentityData(data);
        // The counter is static, so it is zeroed to keep one test's uid polling from carrying into
        // the next.
        ReflectionHelpers.setStaticField(MediationSdk.class, "FETCH_UID_CNT", 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
    }

    private void init(String reward, String interstitial, String banner) {
        MediationSdk.init(app, Map.of("MAX_UNIT_ID_REWARD", reward, "MAX_UNIT_ID_INTERSTITIAL", interstitial, "MAX_UNIT_ID_BANNER", banner));
        ads.init(activity, container);
    }

    private static void fill(boolean fill) throws Exception {
        ReflectionHelpers.setStaticField(Class.forName("com.anythink.FullScreenAd"), "fill", fill);
    }

    private long nextDelay() {
        // Next task time minus the current uptime gives the delay, in ms, before the next
        // scheduled retry.
        return looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void initHandsOnUnitIdsAndLoadsAds() {
        assertFalse(ads.hasRewardedVideo("e") || ads.hasInterstitialAd("e"));
        init("r", "i", "b");
        for (int i = 0; i < 3; i++) {
            // "rib".substring(i, i + 1) yields r, i and b in turn.
            assertEquals("rib".substring(i, i + 1), ReflectionHelpers.getField(singletons[i], "unitId"));
        }
        assertTrue(ads.hasRewardedVideo("e") && ads.hasInterstitialAd("e"));
    }

    @Test
    public void noAdsWithEmptyOrNullUnitId() {
        // Both "" and the text "null" count as no unit id: no banner is added, no ad is ready and
        // no callback fires.
        for (String id : new String[]{"", "null"}) {
            init(id, id, id);
            ads.showBannerAd(AppsFlyerBanner.POSITION_TOP);
            assertFalse(ads.hasRewardedVideo("e") || ads.hasInterstitialAd("e"));
        }
        assertEquals(0, container.getChildCount());
        assertTrue(callbacks.isEmpty());
    }

    @Test
    public void rewardedVideoCallsBackAndStampsInterstitialTime() {
        init("r", "i", "b");
        long before = new Date().getTime();
        ads.showRewardedVideo("entry");
        assertEquals(List.of("onRewardedVideoAdPlayStart:entry", "onReward:entry", "onRewardedVideoAdClosed:entry"), callbacks);
        // Showing a rewarded video also stamps the interstitial's last-show time with the current
        // time.
        assertTrue(AppsFlyerInterstitial.getInstance().getLastShowInterstitialTime() >= before);
        assertTrue(ads.hasRewardedVideo("entry"));
    }

    @Test
    public void interstitialNeedsSamplingAndTheInterval() {
        init("r", "i", "b");
        StuffTurnManager stuff = StuffTurnManager.getInstance();
        stuff.stuffState = new SubscriptionInfo.StuffState();
        // A ratio of 0 keeps the interstitial from showing.
        stuff.stuffState.ratio = 0;
        ads.showInterstitialAd("i");
        assertTrue(callbacks.isEmpty());

        stuff.stuffState.ratio = 100;
        ReflectionHelpers.setField(EventConfigManager.getInstance(), "eventConfig",
                GameSdk.getGson().fromJson("{tracking:{rules:{threshold:60}}}", ProductCatalog.EventConfig.class));
        AppsFlyerInterstitial interstitial = AppsFlyerInterstitial.getInstance();
        // With threshold 60, a last show 59 s ago blocks the interstitial, and one 61 s ago lets
        // it show and restamps the time.
        long old = new Date().getTime() - 59_000;
        ReflectionHelpers.setField(interstitial, "lastShowInterstitialTime", old);
        ads.showInterstitialAd("i");
        assertTrue(callbacks.isEmpty());

        ReflectionHelpers.setField(interstitial, "lastShowInterstitialTime", old - 2_000);
        ads.showInterstitialAd("i");
        assertEquals(List.of("onInterstitialAdShow:i", "onInterstitialAdClose:i"), callbacks);
        assertTrue(interstitial.getLastShowInterstitialTime() > old);
    }

    @Test
    public void bannerShowsAtItsPositionAndHides() {
        init("r", "i", "b");
        ads.showBannerAd(AppsFlyerBanner.POSITION_TOP);
        View banner = container.getChildAt(0);
        // TOP maps to TOP|CENTER_HORIZONTAL; showing again at BOTTOM moves the same view rather
        // than adding a second one.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        ads.showBannerAd(AppsFlyerBanner.POSITION_BOTTOM);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(List.of(1, View.VISIBLE), List.of(container.getChildCount(), banner.getVisibility()));
        ads.hideBannerAd();
        // The second hide adds no callback, so onBannerClose appears once.
        ads.hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(List.of("onBannerShow:0", "onBannerShow:1", "onBannerClose:1"), callbacks);
    }

    @Test
    public void failedLoadIsRetriedWithDoublingDelay() throws Exception {
        fill(false);
        init("r", "", "");
        // Eleven failed loads give delays of 1, 2, 4 … 256, 512, 512 ms: 2^i capped at 512.
        for (int i = 0; i < 11; i++) {
            assertEquals(Math.min(1 << i, 512), nextDelay());
            looper.idleFor(Duration.ofMillis(nextDelay()));
        }
        fill(true);
        // With fill back on, the next retry loads and leaves nothing scheduled.
        looper.idleFor(Duration.ofMillis(512));
        assertTrue(ads.hasRewardedVideo("e"));
        assertTrue(looper.isIdle() && looper.getNextScheduledTaskTime().isZero());
        fill(false);
        // Calling init again restarts the backoff at 1 ms.
        AppsFlyerRewarded.getInstance().init(activity);
        assertEquals(1, nextDelay());
    }

    @Test
    public void rewardedShownLongAgoWithoutCloseIsReloaded() throws Exception {
        fill(false);
        init("r", "", "");
        fill(true);
        AppsFlyerRewarded rewarded = AppsFlyerRewarded.getInstance();
        // Shown 44 s ago without a close, both calls return false; at 46 s the first call returns
        // false and reloads, which with fill on makes the next call true.
        ReflectionHelpers.setField(rewarded, "lastShowAdTime", System.currentTimeMillis() - 44_000);
        assertFalse(rewarded.hasRewardedVideo("e") || rewarded.hasRewardedVideo("e"));
        ReflectionHelpers.setField(rewarded, "lastShowAdTime", System.currentTimeMillis() - 46_000);
        assertFalse(rewarded.hasRewardedVideo("e"));
        assertTrue(rewarded.hasRewardedVideo("e"));
    }

    @Test
    public void initSdkSetsUserIdNowOrWhenItComes() {
        data.uid = "u1";
        // With a uid already present, the user id is set at once.
        MediationSdk.initSdk(activity);
        AppLovinSdk lovin = AppLovinSdk.getInstance(app);
        assertEquals("u1", lovin.getUserIdentifier());

        lovin.setUserIdentifier(null);
        // An empty uid leaves the id unset after 4 s; polling picks up u2 within the next 2 s.
        data.uid = "";
        MediationSdk.initSdk(activity);
        looper.idleFor(Duration.ofSeconds(4));
        assertNull(lovin.getUserIdentifier());
        data.uid = "u2";
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals("u2", lovin.getUserIdentifier());

        lovin.setUserIdentifier(null);
        ReflectionHelpers.setStaticField(MediationSdk.class, "FETCH_UID_CNT", 0);
        // With a null uid, polling gives up during the first 16 s, so u3 arriving afterwards is
        // never set.
        data.uid = null;
        MediationSdk.initSdk(activity);
        looper.idleFor(Duration.ofSeconds(16));
        data.uid = "u3";
        looper.idleFor(Duration.ofSeconds(10));
        assertNull(lovin.getUserIdentifier());
    }

    @Test
    public void bannerSizeChoosesClosestCompatible() {
        // For 100x40, a width of 80 to 125 and a height of 32 to 50 fit, i.e. 0.8 to 1.25 times
        // each side; 79, 126, 31 and 51 fall outside.
        BannerAdSize size = new BannerAdSize(100, 40);
        assertTrue(size.isSizeCompatible(80, 32) && size.isSizeCompatible(125, 50));
        assertFalse(size.isSizeCompatible(79, 40) || size.isSizeCompatible(126, 40)
                || size.isSizeCompatible(100, 31) || size.isSizeCompatible(100, 51));
        BannerAdSize near = new BannerAdSize(95, 40);
        // 120x48, 95x40 and 82x34 fit while BANNER does not; 95x40 is chosen as the nearest, and
        // null comes back when none fit.
        assertSame(near, size.chooseBestSize(new BannerAdSize(120, 48), BannerAdSize.BANNER, near, new BannerAdSize(82, 34)));
        assertNull(size.chooseBestSize(BannerAdSize.BANNER, BannerAdSize.LEADERBOARD));
        // Sizes compare by width and height, including one built from a Google Mobile Ads AdSize.
        assertEquals(BannerAdSize.BANNER, new BannerAdSize(new com.google.android.gms.ads.AdSize(320, 50)));
        assertEquals(BannerAdSize.BANNER.hashCode(), new BannerAdSize(320, 50).hashCode());
        assertNotEquals(BannerAdSize.BANNER, new BannerAdSize(320, 90));
    }
}

/*
 * Checks the wrappers around Adjust and Umeng analytics: AdjustSdk's start-up, attribution
 * handling and event tracking, PublishSdk's configuration and error reporting, and the Events
 * logging helpers. Each test drives a wrapper, then reads what reached the libraries through
 * Adjust's config and sent events, or MobclickAgent's recorded events and errors, which the events
 * helper filters by name.
 */
package com.appsflyer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.events.Events;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import testing.SdkTest;

@RunWith(RobolectricTestRunner.class)
public class AdjustSdkTest extends SdkTest {
    /** The analytics events of that name, as their params. */
    private static List<Map<String, Object>> events(String name) {
        return MobclickAgent.events.stream().filter(e -> e.name.equals(name)).map(e -> e.params).collect(Collectors.toList());
    }

    @Test
    public void initStartsAdjustInTheAppsEnvironment() {
        // A null token leaves Adjust without a config.
        AdjustSdk.init(app, null);
        assertNull(Adjust.getConfig());
        // The environment follows FLAG_DEBUGGABLE: sandbox while it is set, production once it is
        // cleared.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AdjustSdk.init(app, "t");
        assertEquals("sandbox", Adjust.getConfig().environment);
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        AdjustSdk.init(app, "t");
        assertEquals("production", Adjust.getConfig().environment);
        assertEquals("t", Adjust.getConfig().appToken);
    }

    @Test
    public void attributionKeepsNetworkAndFirstNonOrganicOne() {
        List<AdjustAttribution> heard = new ArrayList<>();
        AdjustSdk.setOnAttributionChangedListener(heard::add);
        AdjustSdk.init(app, "t");
        // Both networks start empty, so their concatenation is "".
        assertEquals("", AdjustSdk.getAdjustNetwork() + AdjustSdk.getAdjustNoOrganicNetwork());
        // For Organic, fb, google in turn, getAdjustNetwork keeps the last,
        // getAdjustNoOrganicNetwork keeps the first non-Organic one, and only that one is logged
        // as SdkChannel, while the listener hears all three.
        for (String network : new String[]{"Organic", "fb", "google"}) {
            Adjust.deliverAttribution(new AdjustAttribution(network));
        }
        // Cleared so this listener is not called in later tests.
        AdjustSdk.setOnAttributionChangedListener(null);
        assertEquals("google", AdjustSdk.getAdjustNetwork());
        assertEquals("fb", AdjustSdk.getAdjustNoOrganicNetwork());
        assertEquals(List.of(Map.of("value", "fb")), events("SdkChannel"));
        assertEquals(3, heard.size());
    }

    @Test
    public void trackEventsSendTheMappedToken() {
        AdjustSdk.setTrackEventTokenMap(Map.of("buy", "tok"));
        // While paused, trackEventByEventKey returns true but sends nothing; after onResume the
        // held event goes out first, ahead of the internal-key event, with its revenue, currency
        // and order id.
        AdjustSdk.onPause();
        assertTrue(AdjustSdk.trackEventByEventKey("buy", 1.5, "USD", "o1"));
        assertTrue(Adjust.getSentEvents().isEmpty());
        AdjustSdk.onResume();
        assertTrue(AdjustSdk.trackEventByInternalKey("buy"));
        AdjustEvent paid = Adjust.getSentEvents().get(0), plain = Adjust.getSentEvents().get(1);
        assertEquals(List.of("tok", 1.5, "USD", "o1"), List.of(paid.eventToken, paid.revenue, paid.currency, paid.orderId));
        assertEquals("tok", plain.eventToken);
        assertNull(plain.revenue);
        assertNull(plain.orderId);
        // Unknown keys and a null token map make both track methods return false and send nothing,
        // leaving two sent events.
        assertFalse(AdjustSdk.trackEventByEventKey("sell") || AdjustSdk.trackEventByInternalKey("sell"));
        AdjustSdk.setTrackEventTokenMap(null);
        assertFalse(AdjustSdk.trackEventByEventKey("buy"));
        assertEquals(2, Adjust.getSentEvents().size());
    }

    @Test
    public void publishSdkConfiguresUmengWithAKey() {
        UMConfigure.appKey = null;
        MobclickAgent.scenarioType = null;
        // A null key skips Umeng configuration entirely.
        PublishSdk.init(app, null);
        assertNull(UMConfigure.appKey);
        assertNull(MobclickAgent.scenarioType);
        PublishSdk.init(app, "key");
        assertEquals("key", UMConfigure.appKey);
        assertEquals(MobclickAgent.EScenarioType.E_UM_NORMAL, MobclickAgent.scenarioType);
    }

    @Test
    public void reportErrorOncePerAppVersion() {
        PublishSdk.init(app, "key");
        PublishSdk.reportError("e");
        PublishSdk.reportError("e");
        // Each message is reported once per app version code: e once at the first version, then e
        // and f again after the code rises to 2.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        PublishSdk.reportError("e");
        PublishSdk.reportError("f");
        assertEquals(List.of("e", "e", "f"), MobclickAgent.errors);
    }

    @Test
    public void eventsReachAnalytics() {
        Events.init(app);
        Events.log("n", Map.of("a", 1));
        // With true, a status is logged only when its value changes; with false it is logged
        // anyway, so s records v, v, w.
        Events.logUserStatus("s", "v", true);
        Events.logUserStatus("s", "v", true);
        Events.logUserStatus("s", "v", false);
        Events.logUserStatus("s", "w", true);
        // With true the count adds to a running total (2, then 5); with false it is replaced and
        // reported as given (4), and the next true adds from there (5).
        Events.logUserEvent("c", 2, true);
        Events.logUserEvent("c", 3, true);
        Events.logUserEvent("c", 4, false);
        Events.logUserEvent("c", 1, true);
        assertEquals(List.of(Map.of("a", 1)), events("n"));
        assertEquals(List.of(Map.of("value", "v"), Map.of("value", "v"), Map.of("value", "w")), events("s"));
        assertEquals(List.of(2, 5, 4, 5), events("c").stream().map(p -> p.get("count")).collect(Collectors.toList()));
    }
}

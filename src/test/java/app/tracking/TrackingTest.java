/*
 * Exercises the tracking singletons EventConfigManager, IdentityManager and StuffTurnManager with
 * JSON parsed by the SDK's Gson, under Robolectric. Helpers turn JSON fragments into a
 * ResponseWrapper, a StuffState or a ParentState, and gzipBase64 builds the compressed,
 * Base64-encoded text the tracking config carries. Each test feeds input through public methods,
 * then reads results back through getters, reflected private fields, stored app booleans or the
 * callbacks list that SdkTest fills from PluginBridge. Build.TAGS is captured at construction and
 * restored after each test, because one test sets it to null to change how the turn resolves.
 */
package app.tracking;

import static org.junit.Assert.*;

import android.os.Build;
import android.util.Base64;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.appsflyer.AdjustSdk;
import com.appsflyer.GameSdk;
import com.appsflyer.adjust.AdjustHelper;
import com.appsflyer.plugin.PluginBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import app.device.AppHelper;
import app.model.ResponseWrapper;
import app.model.SubscriptionInfo;
import testing.SdkTest;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends SdkTest {
    /**
     * Read when the test instance is built, which is before any test changes the static field.
     */
    private final String buildTags = Build.TAGS;
    /**
     * Holding the singletons in fields is sound across resets, since SdkTest's renew replaces
     * their fields in place and keeps the same objects.
     */
    private final EventConfigManager config = EventConfigManager.getInstance();
    private final StuffTurnManager gate = StuffTurnManager.getInstance();

    @After
    public void restoreBuildTags() {
        ReflectionHelpers.setStaticField(Build.class, "TAGS", buildTags);
    }

    /**
     * Wraps the fragment as the value of "data", so response("{\"uid\":\"u1\"}").data carries uid
     * u1.
     */
    private static ResponseWrapper response(String data) {
        return GameSdk.getGson().fromJson("{\"data\":" + data + "}", ResponseWrapper.class);
    }

    private static SubscriptionInfo.StuffState state(String json) {
        return GameSdk.getGson().fromJson(json, SubscriptionInfo.StuffState.class);
    }

    private static SubscriptionInfo.ParentState parent(int ratio) {
        // Parses through SubscriptionInfo so the ratio lands in data.stuffState; parent(10) yields
        // a ParentState whose stuffState.ratio is 10.
        return GameSdk.getGson().fromJson("{\"data\":{\"stuffState\":{\"ratio\":" + ratio + "}}}", SubscriptionInfo.class).data;
    }

    private static String gzipBase64(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes the gzip stream, which writes its trailer before the bytes are
        // taken.
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes("UTF-8"));
        }
        // NO_WRAP keeps the Base64 on one line, so it can sit inside a JSON string literal.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void handleResponseKeepsTheConfigsDecompressesAndGivesAdjustTheTokens() throws Exception {
        String content = gzipBase64("rules");
        config.handleResponse(response("{\"eventVersion\":\"v1\",\"eventTracking\":{\"events\":{\"buy\":{\"\":\"tok\"}}},"
                + "\"trackingConfig\":{\"version\":\"2\",\"encodedContent\":\"" + content + "\"}}"));
        assertEquals("v1", config.getEventConfig().version);
        assertEquals(content, config.getTrackingConfig().encodedContent);
        // Asserts that the text was Base64-decoded and gunzipped back to "rules".
        assertEquals("rules", ReflectionHelpers.getField(config, "decodedConfig"));
        assertEquals(Map.of("buy", "tok"), AdjustHelper.getTokenMap());

        // A later response carrying new encodedContent but no version leaves the stored tracking
        // config unchanged.
        config.handleResponse(response("{\"trackingConfig\":{\"encodedContent\":\"" + gzipBase64("other") + "\"}}"));
        assertEquals(content, config.getTrackingConfig().encodedContent);
    }

    @Test
    public void cachedSectionsAreLoadedBackByAFreshManager() throws Exception {
        // A cache whose data object is empty gives no event config.
        config.cacheConfigJson("{\"data\":{}}");
        assertNull(config.getEventConfig());
        String section = "{\"\":\"x\",\"version\":\"3\",\"encodedContent\":\"e\",\"tracking\":{\"rules\":{\"threshold\":2}}}";
        config.cacheConfigJson("{\"\":{\"\":" + section + "}}");
        // Clearing the in-memory field makes getEventConfig fall back to the cached JSON, as a
        // freshly built manager would.
        ReflectionHelpers.setField(config, "eventConfig", null);
        assertEquals(2f, config.getEventConfig().tracking.rules.threshold, 0f);
        assertEquals("e", config.getTrackingConfig().encodedContent);
    }

    @Test
    public void thresholdComesFromTheRulesElseZero() {
        // The threshold reads as 0 with no config, and also with an eventTracking that has no
        // rules.
        assertEquals(0f, config.getThreshold(), 0f);
        config.handleResponse(response("{\"eventTracking\":{}}"));
        assertEquals(0f, config.getThreshold(), 0f);
        config.handleResponse(response("{\"eventTracking\":{\"rules\":{\"threshold\":0.5}}}"));
        assertEquals(0.5f, config.getThreshold(), 0f);
    }

    @Test
    public void identityIsKeptAndTheFirstStoredIdStored() {
        IdentityManager identity = IdentityManager.getInstance();
        assertEquals("", identity.getUid());
        assertEquals("", identity.getStoredId());
        identity.setIdentityData(response("{\"uid\":\"u1\",\"storedId\":\"s1\"}").data);
        identity.setIdentityData(response("{\"uid\":\"u2\",\"storedId\":\"s2\"}").data);
        assertEquals("u2", identity.getUid());
        assertEquals("s2", identity.getStoredId());
        // With the in-memory data cleared, getStoredId returns s1, so only the first storedId was
        // persisted while memory took u2 and s2.
        ReflectionHelpers.setField(identity, "identityData", null);
        assertEquals("s1", identity.getStoredId());
    }

    @Test
    public void applyConfigKeepsTheFirstStateMergesLaterOnesAndReportsTheTurn() throws Exception {
        // With no state applied, the percentage defaults to 100.
        assertEquals(100f, gate.getPercentage(), 0f);
        SubscriptionInfo.StuffState first = state("{\"stuffTurn\":true}");
        gate.applyConfig(first, null);
        // The first state is adopted as the same object; later calls merge into it, which is how
        // ratio 30 shows up.
        assertSame(first, gate.stuffState);
        assertTrue(AppHelper.getBoolean(app, "", false));
        gate.applyConfig(state("{\"stuffTurn\":false,\"ratio\":30}"), null);
        assertEquals(30f, gate.getPercentage(), 0f);
        // A state with no fields plus a JSONObject carrying false turns the stored turn off.
        gate.applyConfig(state("{}"), new JSONObject("{\"\":false}"));
        assertFalse(AppHelper.getBoolean(app, "", true));
        // Only two turn callbacks arrive: true after the first state and false after the last
        // call.
        assertEquals(List.of("onStuffTurnChanged:true", "onStuffTurnChanged:false"), callbacks);
    }

    @Test
    public void applyParentConfigMergesIntoTheParentState() throws Exception {
        SubscriptionInfo.ParentState parent = parent(10);
        // The first parent state is kept as the same object.
        gate.applyParentConfig(parent, new JSONObject());
        assertSame(parent, gate.getParentState());
        gate.applyParentConfig(parent(20), new JSONObject("{\"\":{\"\":true}}"));
        // The second call merges ratio 20 into the kept object, and the JSONObject sets stuffTurn
        // to true.
        assertEquals(20f, parent.stuffState.ratio, 0f);
        assertTrue(parent.stuffState.stuffTurn);
    }

    @Test
    public void inviteCodeReachesTheGameUnlessEmpty() {
        gate.setInviteCode("abc");
        gate.setInviteCode("");
        gate.setInviteCode(null);
        // Empty and null codes are ignored: one callback, and the field keeps "abc".
        assertEquals(List.of("onInviteCode:abc"), callbacks);
        assertEquals("abc", gate.inviteCode);
    }

    @Test
    public void theGateIsResolvedOnEachBranchAndReportedOnlyWithoutStateToAnInitedGame() {
        // With lastStuffTurn set, resolveStuffTurn gives true under Robolectric's default
        // Build.TAGS; with TAGS null it gives false until a facebook attribution is delivered.
        gate.lastStuffTurn = true;
        assertTrue(gate.resolveStuffTurn());
        ReflectionHelpers.setStaticField(Build.class, "TAGS", null);
        assertFalse(gate.resolveStuffTurn());
        AdjustSdk.setOnAttributionChangedListener(null); // GameSdk.init of another test set it
        AdjustSdk.init(app, "token");
        Adjust.deliverAttribution(new AdjustAttribution("facebook"));
        assertTrue(gate.resolveStuffTurn());
        // With the stored turn false, the first refresh reports false; once gameInitSuccess is
        // cleared, the second refresh adds no callback.
        AppHelper.saveBoolean(app, "", false);
        gate.refreshStuffTurn();
        PluginBridge.getInstance().gameInitSuccess = false;
        gate.refreshStuffTurn();
        assertEquals(List.of("onStuffTurnChanged:false"), callbacks);

        PluginBridge.getInstance().gameInitSuccess = true;
        // The server's config differs from the turn just reported: the game hears of it.
        gate.applyConfig(state("{\"stuffTurn\":true}"), null);
        // resolveStuffTurn now follows the server state's true, and the refresh reports that
        // change.
        assertTrue(gate.resolveStuffTurn());
        gate.refreshStuffTurn();
        assertEquals(List.of("onStuffTurnChanged:false", "onStuffTurnChanged:true"), callbacks);
    }
}

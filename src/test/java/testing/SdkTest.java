/*
 * Base class for the Robolectric tests. Before each test it sets the app context, clears GameSdk's
 * init flag, nulls three classes' instance fields, renews eight singletons in place, clears
 * recorded Adjust and Umeng state, resets the billing and ad fill flags, and routes PluginBridge
 * callbacks into the callbacks list. After each test every server made through startServer is shut
 * down. waitFor runs the main looper while other threads, such as socket I/O, make progress.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.anythink.ATInterstitialWrapper;
import com.appsflyer.AppContextHolder;
import com.appsflyer.GameSdk;
import com.appsflyer.plugin.PluginBridge;
import com.appsflyer.socket.SocketReconnector;
import com.appsflyer.socket.WebSocketClient;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.billing.BillingHelper;
import app.event.AdsInitializer;
import app.privanor.HostRanker;
import app.runtime.BillingManager;
import app.runtime.JsonMessageHandler;
import app.runtime.TimeSyncManager;
import app.tracking.EventConfigManager;
import app.tracking.IdentityManager;
import app.tracking.StuffTurnManager;
import gameserver.GameServer;

/** Starts each test from a new SDK: the singletons as built, the app context, no servers. */
public abstract class SdkTest {
    protected Application app;
    /** Every callback the game got, as "name:data". */
    protected final List<String> callbacks = new ArrayList<>();
    private final List<GameServer> servers = new ArrayList<>();

    @Before
    public void resetSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        ReflectionHelpers.setStaticField(GameSdk.class, "INITED", false);
        for (Class<?> type : new Class<?>[]{HostRanker.class, WebSocketClient.class, BillingManager.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        for (Object singleton : new Object[]{AdsInitializer.getInstance(), PluginBridge.getInstance(),
                EventConfigManager.getInstance(), IdentityManager.getInstance(), StuffTurnManager.getInstance(),
                TimeSyncManager.getInstance(), JsonMessageHandler.getInstance(), SocketReconnector.getInstance()}) {
            // Renewed in place, so references that subclasses took in field initializers, before
            // this method runs, stay valid.
            renew(singleton);
        }
        ReflectionHelpers.setStaticField(Adjust.class, "config", null);
        ReflectionHelpers.setStaticField(Adjust.class, "attribution", null);
        Adjust.getSentEvents().clear();
        MobclickAgent.events.clear();
        MobclickAgent.errors.clear();
        ReflectionHelpers.setStaticField(BillingHelper.class, "initSuccess", false);
        ReflectionHelpers.setStaticField(Class.forName("com.anythink.FullScreenAd"), "fill", true);
        // Set after renew, because renewing PluginBridge replaces its fields with a fresh
        // instance's.
        PluginBridge.getInstance().setReceiver((name, data) -> callbacks.add(name + ":" + data));
    }

    @After
    public void stopServers() throws Exception {
        for (GameServer server : servers) {
            server.shutdown();
        }
    }

    /** Gives the singleton the fields of a newly built instance of its class. */
    private static void renew(Object singleton) throws Exception {
        // setAccessible lets a non-public no-argument constructor run; a class without one throws
        // NoSuchMethodException.
        Constructor<?> constructor = singleton.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        for (Field field : singleton.getClass().getDeclaredFields()) {
            // Unlike AdManagerTest's reset, final instance fields are copied here too; only static
            // ones are skipped.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(singleton, field.get(fresh));
            }
        }
    }

    /** A game server stand-in on loopback, shut down after the test. */
    protected GameServer startServer() throws Exception {
        GameServer server = new GameServer();
        // Recorded so stopServers shuts it down even when the test fails.
        servers.add(server);
        return server;
    }

    /** Puts the server URLs in the app's meta-data, as the host app's manifest does. */
    protected void setServerUrls(String urls) throws Exception {
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // A new bundle replaces any earlier meta-data, leaving only the server URL key.
        info.metaData = new Bundle();
        info.metaData.putString(WebSocketClient.META_SERVER_URLS, urls);
    }

    /** Runs the main thread, its clock going on by the step, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition, Duration step) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            // The real sleep gives background threads time to act between looper passes.
            Thread.sleep(10);
        }
        // Checked once more after the last round, so a condition met on the final pass still
        // succeeds.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A zero step runs only tasks already due, without moving the clock.
        waitFor(condition, Duration.ZERO);
    }
}

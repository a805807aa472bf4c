/*
 * Robolectric tests for AppInfo, DeviceUtils and RemoteProxy. The tests build their inputs
 * directly: a zip file with a comment, shadowed Build and PackageManager values, and Settings
 * entries. Many of them join several results into one string so that a single assertion checks
 * them all. The Binder below echoes calls so the proxy's token handling and parcel recycling can
 * be checked.
 */
package app.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;

import com.adjust.sdk.Adjust;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ipc.RemoteProxy;
import testing.SdkTest;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends SdkTest {
    @Test
    public void appInfoReadsTheInstalledApp() throws Exception {
        // getChannel reads the zip comment of the package code path, and the context override
        // below points that path at this file.
        File apk = new File(app.getCacheDir(), "a.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("x"));
            zip.setComment("store1");
        }
        ContextWrapper context = new ContextWrapper(app) {
            public String getPackageCodePath() {
                return apk.getPath();
            }
        };
        assertEquals("store1", AppInfo.getChannel(context));
        // Overwriting the file with text that is not a zip makes getChannel return an empty string
        // instead of throwing.
        Files.writeString(apk.toPath(), "no zip");
        assertEquals("", AppInfo.getChannel(context));

        ShadowBuild.setVersionRelease("14");
        Locale.setDefault(Locale.FRANCE);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.2";
        info.setLongVersionCode(42);
        // The expected string joins release 14, language fr from Locale.FRANCE, versionName 1.2
        // and the long version code 42.
        assertEquals("14 fr 1.2 42", AppInfo.getSystemVersion() + " " + AppInfo.getLanguage() + " "
                + AppInfo.getVersionName(app) + " " + AppInfo.getVersionCode(app));

        // Without FLAG_DEBUGGABLE, isDebug is false and getPackageName matches the context's
        // package, so both sides join to the same string.
        assertEquals(AppInfo.isDebug(app) + app.getPackageName(), false + AppInfo.getPackageName(app));
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // With the flag set, the joined result is only "true", so getPackageName contributes
        // nothing once the app is debuggable.
        assertEquals("true", AppInfo.isDebug(app) + AppInfo.getPackageName(app));
    }

    @Test
    public void deviceUtilsNamesHashesAndKeepsTheDevice() {
        ShadowBuild.setManufacturer("Big Co");
        ShadowBuild.setModel("X 9");
        // "Big Co" and "X 9" come back as "BigCo" and "X9", so spaces are removed from both.
        assertEquals("BigCo X9", DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel());
        assertEquals("", DeviceUtils.getDeviceKey(app) + DeviceUtils.getAndroidId(app) + DeviceUtils.getAndroidIdFromApp());
        Settings.Global.putString(app.getContentResolver(), Settings.Global.DEVICE_NAME, "My Tab");
        // Once the global device name is set, getDeviceKey returns it unchanged.
        assertEquals("My Tab", DeviceUtils.getDeviceKey(app));

        Settings.Secure.putString(app.getContentResolver(), "", "ab");
        Adjust.onCreate(null);
        assertEquals(Map.of("", "ab"), DeviceUtils.getAdvertisingInfo());
        // hashString("ab") is expected as 6162, the hex of its two bytes, and hashToHex writes two
        // lowercase digits per byte: 15 gives 0f and 0xa0 gives a0.
        assertEquals("6162 0fa0", DeviceUtils.hashString("ab") + " " + DeviceUtils.hashToHex(new byte[]{15, (byte) 0xa0}));
        assertEquals("2", DeviceUtils.getHashSuffix());
        Settings.Secure.putString(app.getContentResolver(), "", "ac");
        // Rewriting the secure setting leaves the suffix at 2, and getStoredValue reports the same
        // 2.
        assertEquals("2 2", DeviceUtils.getHashSuffix() + " " + DeviceUtils.getStoredValue());

        // isShortHex accepts at most two hex digits; three characters or a non-hex letter such as
        // g fail.
        assertTrue(DeviceUtils.isShortHex("") && DeviceUtils.isShortHex("a9"));
        assertFalse(DeviceUtils.isShortHex("abc") || DeviceUtils.isShortHex("g"));
    }

    /**
     * Holds the data and reply parcels of the last transaction so recycled() can inspect them
     * after the call returns.
     */
    private Parcel[] seen;
    private final Binder binder = new Binder() {
        // Acts as the remote side: it checks the interface token, writes a no-exception header and
        // echoes the string with "!" appended. A different token makes enforceInterface throw
        // SecurityException.
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            seen = new Parcel[]{data, reply};
            data.enforceInterface("game.IStore");
            reply.writeNoException();
            reply.writeString(data.readString() + "!");
            return true;
        }
    };

    /**
     * obtainParcelWithToken gives a data parcel already carrying the token, and transactAndRead
     * sends it and returns the reply to read from.
     */
    static class Store extends RemoteProxy {
        Store(IBinder binder, String token) {
            super(binder, token);
        }

        String call(String text) throws Exception {
            Parcel data = obtainParcelWithToken();
            data.writeString(text);
            return transactAndRead(data).readString();
        }
    }

    private String recycled() {
        // Reads Parcel's private recycled flag from each saved parcel to show which ones the proxy
        // has released.
        return ReflectionHelpers.getField(seen[0], "mRecycled") + " " + ReflectionHelpers.getField(seen[1], "mRecycled");
    }

    @Test
    public void remoteCallGoesThroughTheBinderWithTheToken() throws Exception {
        assertEquals("hi!", new Store(binder, "game.IStore").call("hi"));
        // After a successful call the data parcel is recycled, while the reply is not yet recycled
        // when the caller reads it.
        assertEquals("true false", recycled());
        assertThrows(SecurityException.class, () -> new Store(binder, "other").call("hi"));
        // When the remote side throws, both parcels end up recycled.
        assertEquals("true true", recycled());
    }
}

/*
 * Gathers device identifiers, network state, root indicators, screen size and hash values about
 * the app and device. Some methods take a Context, while others use AppContextHolder.getContext()
 * as a global context. isRooted runs three checks in order and stops at the first hit: build tags,
 * marker file paths, then the output of an external command through runCommand. hashString,
 * hashToHex and digest share one MessageDigest algorithm named by a decoded string, and toHex
 * renders digests with HEX_DIGITS, which isShortHex also uses as its alphabet. getHashSuffix
 * chains getAndroidIdFromApp, hashString and AppHelper storage so its one-character suffix is
 * computed once and then read back.
 */
package app.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppContextHolder;
import com.ut.device.UTDevice;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import codec.StringDecoder;

public class DeviceUtils {


    /**
     * 　　　获取AndroidId
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Reads a Settings.Secure value under a decoded key; TextUtils.isEmpty below treats
            // null and "" alike, and both, like any exception, are replaced by a decoded fallback.
            androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                androidId = StringDecoder.decode(new byte[]{}, "");
            }
        } catch (Exception e) {
            androidId = StringDecoder.decode(new byte[]{}, "");
        }
        return androidId;
    }

    /**
     * 　　　获取手机制造商
     */
    public static String getManufacturer() {
        return AppHelper.trimSpaces(Build.MANUFACTURER);
    }

    /**
     * 　　　获取手机型号
     */
    public static String getModel() {
        return AppHelper.trimSpaces(Build.MODEL);
    }

    public static String getDeviceKey(Context context) {
        // Delegates entirely to AppHelper.getNetworkName.
        return AppHelper.getNetworkName(context);
    }


    /**
     * 获得网络类型(不需要动态权限)
     */
    public static int getActiveNetworkType(Context context) {
        // Returns -1 when the service or the active network is missing, otherwise one of the
        // ConnectivityManager TYPE_ constants such as TYPE_WIFI.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (manager == null) {
            return -1;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return -1;
        }

        return networkInfo.getType();
    }

    /**
     * 　　　判断是否ROOT
     */
    public static boolean isRooted() {

        // First check: the build tags contain a decoded marker; Build.TAGS can be null, hence the
        // guard.
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }
        String[] paths = {
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")
                , StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")
                , StringDecoder.decode(new byte[]{}, "")
        };
        // The first existing path returns true; an exception from a file check is printed and the
        // method moves on to the command check.
        try {
            for (String path : paths) {
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The command counts as a root sign if it prints at least one line; a null result, meaning
        // exec failed, counts as not rooted.
        ArrayList<String> processes = runCommand(new String[]{StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")});
        return processes != null && processes.size() > 0;
    }

    /**
     * Executes the command and collects each stdout line; returns null only when exec throws, and
     * a read error keeps the lines read so far.
     */
    private static ArrayList<String> runCommand(String[] command) {
        ArrayList<String> processList = new ArrayList<>();
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                processList.add(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Destroying the process after reading ends the child even if it is still running.
            process.destroy();
        }
        return processList;
    }

    /**
     * 　　　检查网络
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        // Requires an available active network, then on Lollipop and later needs some network that
        // is connected and not a VPN.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }

        if (!info.isAvailable()) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A device whose only connected network is a VPN returns false from this loop.
            Network[] networks = cm.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = cm.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
            return false;
        } else {
            // Before Lollipop any connected entry counts, VPNs included.
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos == null) {
                return false;
            }

            for (NetworkInfo networkInfo : networkInfos) {
                if (networkInfo.isConnected()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 　　　获取当前屏幕的分辨率
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        // getRealMetrics reports the full display size, including areas taken by system bars.
        windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        // Width and height are joined by a decoded separator, so a 1080 by 2340 screen gives 1080,
        // the separator, then 2340.
        return outMetrics.widthPixels + StringDecoder.decode(new byte[]{}, "") + outMetrics.heightPixels;
    }


    /**
     * 获取AndroidId
     *
     * @return String
     */
    public static String getAndroidIdFromApp() {
        String androidId = "";
        try {
            // Same lookup and fallbacks as getAndroidId, but through the global context from
            // AppContextHolder.
            androidId = Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId))
                androidId = StringDecoder.decode(new byte[]{}, "");
        } catch (Exception e) {
            androidId = StringDecoder.decode(new byte[]{}, "");
        }
        return androidId;
    }

    /**
     * 获取保存的值
     *
     * @return String
     */
    public static String getStoredValue() {
        // Reads a string from AppHelper storage under a decoded key through the global context.
        return AppHelper.getString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * get Adjust adid and Android id
     *
     * @return Map<String, String>
     */

    public static Map<String, String> getAdvertisingInfo() {
        // Builds a two-entry map under decoded keys from Adjust's adid and the Android ID; returns
        // null only when an exception is thrown.
        try {
            String adid = Adjust.getAdid();
            String androidId = getAndroidIdFromApp();
            Map<String, String> map = new HashMap<>();
            map.put(StringDecoder.decode(new byte[]{}, ""), adid);
            map.put(StringDecoder.decode(new byte[]{}, ""), androidId);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 　　　获取utdid
     */

    public static String getUtdid() {
        return UTDevice.getUtdid(AppContextHolder.getContext());
    }

    public static String getSigningCertHash() {
        // Debuggable builds return "" without reading any certificate.
        if (AppInfo.isDebug(AppContextHolder.getContext())) {
            return "";
        }
        try {
            Context context = AppContextHolder.getContext();
            if (context == null) return "";

            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = null;
            try {
                // If the lookup fails packageInfo stays null, the next line throws, and the outer
                // catch returns "".
                packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Only the first signature is used; it is parsed as a certificate and its encoded form
            // is digested.
            byte[] baseSign = packageInfo.signatures[0].toByteArray();

            ByteArrayInputStream bis = new ByteArrayInputStream(baseSign);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }

            X509Certificate cert = null;
            try {
                // A null factory from a failed getInstance throws here and ends in the outer
                // catch, which returns "".
                cert = (X509Certificate) cf.generateCertificate(bis);
            } catch (CertificateException e) {
                e.printStackTrace();
            }

            String hash128 = null;
            try {
                // The digest is Base64-encoded with NO_WRAP so the result has no line breaks; if
                // the algorithm is unavailable, null is returned instead of "".
                hash128 = Base64.encodeToString(MessageDigest.getInstance(StringDecoder.decode(new byte[]{},
                        "")).digest(cert.getEncoded()), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }

            return hash128;
        } catch (Exception e) {
            return "";
        }
    }


    public static String hashString(String input) {
        // String.getBytes without a charset uses the platform default encoding.
        return hashToHex(input.getBytes());
    }

    public static String hashToHex(byte[] data) {
        return toHex(digest(data));
    }

    private static byte[] hashStringBytes(String input) {
        return digest(input.getBytes());
    }

    /**
     * When the algorithm is unavailable the input bytes come back unchanged, so hashToHex then
     * gives the hex of the raw input, for example "ab" gives "6162".
     */
    private static byte[] digest(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            digest.update(data);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Writes two lowercase hex characters per byte, high nibble first, so the output is twice the
     * input length.
     */
    private static String toHex(byte[] bytes) {
        final char[] hexChars = HEX_DIGITS;

        char[] result = new char[bytes.length * 2];

        int pos = 0;
        for (byte b : bytes) {
            // The mask is needed because the byte is sign-extended: (byte)0xA7 becomes 0xFFFFFFA7,
            // shifting gives 0x0FFFFFFA, masking gives 0xA, then 'a', and the next line adds '7'.
            result[pos++] = hexChars[(b >>> 4) & 0xF];
            result[pos++] = hexChars[b & 0xF];
        }

        return new String(result);
    }

    /**
     * Lowercase digits indexed by nibble value; isShortHex also uses them as its allowed
     * characters.
     */
    protected static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
    };

    public static String getHashSuffix() {
        // A previously saved suffix is returned as is, so the value stays the same on later calls
        // even if the Android ID changes.
        String lastHex = AppHelper.getString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{},
                ""), "");
        if (TextUtils.isEmpty(lastHex)) {
            String androidId = getAndroidIdFromApp();
            String hashHex = DeviceUtils.hashString(androidId);
            if (TextUtils.isEmpty(hashHex)) {
                return "";
            }
            // Keeps only the last hex character of the hash of the Android ID, for example a hash
            // ending in 3f gives f, and saves it for later calls.
            lastHex =
                    hashHex.substring(hashHex.length() - 1).toLowerCase();
            AppHelper.saveString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{},
                    ""), lastHex);
        }

        return lastHex;
    }

    /**
     * True for null or empty, false beyond two characters, and otherwise true only if every
     * character is one of HEX_DIGITS: "0f" passes, "A" fails because uppercase is not listed, and
     * "abc" fails on length.
     */
    public static boolean isShortHex(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return true;
        }
        if (hex.length() > 2) {
            return false;
        }
        String supportHexList = String.valueOf(HEX_DIGITS);
        for (int i = 0; i < hex.length(); i++) {
            String charAt = String.valueOf(hex.charAt(i));
            if (!supportHexList.contains(charAt)) {
                return false;
            }
        }
        return true;
    }

}

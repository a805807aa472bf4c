/*
 * Static helpers that read facts about the installed app and the device: a channel tag stored as
 * the APK's zip archive comment, the OS release, the default locale's language, the version name
 * and code, the package name and the debuggable flag. Version lookups go through getPackageInfo,
 * which returns null when the package lookup fails, and getVersionName and getVersionCode read
 * fields from its result without a check. getPackageName consults isDebug first.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

import codec.StringDecoder;

public class AppInfo {

    /**
     * 　　　获取apk的渠道信息
     *
     * @return 渠道信息
     */
    public static String getChannel(Context context) {
        // getPackageCodePath gives the path of the installed APK, which is opened below as a zip
        // archive.
        File file = new File(context.getPackageCodePath());
        try {
            // Below KitKat, or when opening the archive throws, control falls through to the
            // decoded default returned at the end.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ZipFile zipFile = new ZipFile(file);
                // ZipFile.getComment returns null when the archive has no comment, so a null
                // channel is possible here.
                String innerChannel = zipFile.getComment();
                zipFile.close();
                return innerChannel;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * 　　　获取系统版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }


    /**
     * 　　　获取系统语言
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 　　　获取app版本号 如：1.0.0
     */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 　　　获取app版本号 如：0
     */
    public static int getVersionCode(Context context) {
        // On P and later the long version code is turned into text and parsed as an int, so a
        // value above Integer.MAX_VALUE, for example 2147483648, throws NumberFormatException;
        // older releases read the int field directly.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode())) :
                getPackageInfo(context).versionCode;
    }

    /**
     * 　　　获取 app包名或者安装包名
     */
    public static String getPackageName(Context context) {
        // Debuggable builds get a decoded fixed value instead of the real package name.
        if (isDebug(context)) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        return context.getPackageName();
    }

    /**
     * 　　　 获取packageInfo
     *
     * @return 安装包的应用
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flags 0 requests no extra data; a NameNotFoundException leaves packInfo null and
            // that null is returned.
            packInfo = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo;
    }


    /**
     * 　　　判断app是否为debug
     */
    public static boolean isDebug(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags, so other flag bits do not affect
        // the result.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

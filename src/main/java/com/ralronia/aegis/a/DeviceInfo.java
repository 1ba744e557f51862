/*
 * Gathers device and build facts for the session's initial data, returning placeholder strings
 * instead of null or empty values. Build fields are read once into constants, while the other
 * methods query the system or the app package on each call and catch their failures.
 */
package com.ralronia.aegis.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

import org.json.JSONObject;

class DeviceInfo {

    /**
     * Fixed at class load; a missing value becomes "NULLSTR" and an empty one "EMPTYSTR".
     */
    public static final String manufacturer = placeholderIfEmpty(Build.MANUFACTURER);
    public static final String brand = placeholderIfEmpty(Build.BRAND);
    public static final String model = placeholderIfEmpty(Build.MODEL);
    public static final String device = placeholderIfEmpty(Build.DEVICE);
    public static final String product = placeholderIfEmpty(Build.PRODUCT);

    public static void logInfo(String tag, String s) {
    }

    public static void logError(String tag, String s) {
    }

    public static void logDebug(String tag, String s) {
    }

    /**
     * @return name of application using this sdk
     */
    static String getPlatform() {
        return "streamvendor";
    }

    /**
     * @return version of this sdk
     */
    static String getSdkVersion() {
        return truncate("1.4.0", 30);
    }

    /**
     * @return device api level
     */
    static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Reads DEBUG from the app's generated BuildConfig class by reflection; a null context or any
     * failure, such as no such class under the package name, counts as a debug build.
     */
    static boolean isDebugBuild(Context context) {
        if (context == null) {
            return true;
        }
        try {
            Class buildConfig = Class.forName(context.getPackageName() + ".BuildConfig");
            Field DEBUG = buildConfig.getField("DEBUG");
            return DEBUG.getBoolean(null);
        } catch (Exception e) {
            return true;
        }
    }

    static String getPrimaryAbi() {
        String abi = null;
        try {
            // On API 22 and up the first entry of SUPPORTED_ABIS is used; any exception leaves abi
            // null.
            abi = (Build.VERSION.SDK_INT > 21) ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        } catch (Exception e) {
            // ignored, reported as NULLSTR
        }
        return truncate(abi, 20);
    }

    static String getSecondaryAbi() {
        String abi = null;
        try {
            // A device with a single supported ABI throws on index 1, which is caught and reported
            // as "NULLSTR".
            abi = (Build.VERSION.SDK_INT > 21) ? Build.SUPPORTED_ABIS[1] : Build.CPU_ABI2;
        } catch (Exception e) {
            // ignored, reported as NULLSTR
        }
        return truncate(abi, 20);
    }

    /**
     * Returns {"screen":{"height":h,"width":w}}, or an empty object if anything fails.
     */
    static JSONObject getScreenInfo(Context context) {
        JSONObject screenInfo = new JSONObject();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point realSize = new Point();

            // getRealSize includes system decorations such as the navigation bar; getSize on older
            // APIs excludes them.
            if (Build.VERSION.SDK_INT > 16) {
                display.getRealSize(realSize);
            } else {
                display.getSize(realSize);
            }

            JSONObject playerSize = new JSONObject();
            playerSize.put("height", realSize.y).put("width", realSize.x);
            screenInfo.put("screen", playerSize);
        } catch (Exception e) {
            // ignored, screen info is left out
        }
        return screenInfo;
    }

    static String getInstallerPackage(Context context) {
        try {
            final String appPackage = context.getPackageName();
            // Null for some installs, which placeholderIfEmpty turns into "NULLSTR"; an exception
            // gives "NA" instead.
            String installer = context.getPackageManager().getInstallerPackageName(appPackage);
            return placeholderIfEmpty(installer);
        } catch (Exception e) {
            return "NA";
        }
    }

    static boolean isReleaseBuild(Context context) {
        if (context == null) {
            return false;
        }
        // True only when the app is not marked debuggable; a null context gives false.
        ApplicationInfo appInfo = context.getApplicationInfo();
        return !((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    private static String placeholderIfEmpty(String str) {
        if (str == null) {
            return "NULLSTR";
        }
        if (str.isEmpty()) {
            return "EMPTYSTR";
        }
        return str;
    }

    /**
     * Cuts to at most maxLength characters, e.g. a 25-character string with maxLength 20 keeps the
     * first 20; null gives "NULLSTR" and a non-positive length "INVALIDINDEX".
     */
    private static String truncate(String str, int maxLength) {
        if (str == null) {
            return "NULLSTR";
        }
        if (maxLength <= 0) {
            return "INVALIDINDEX";
        }
        return str.substring(0, Math.min(str.length(), maxLength));
    }
}

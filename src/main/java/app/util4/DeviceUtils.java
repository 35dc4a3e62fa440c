/*
 * Static device and platform checks. Vendor and OS-variant tests read Build fields, hidden system
 * properties or reflection, and SDK tests compare against fixed thresholds. Most checks are
 * recomputed on each call; only isHarmonyOs caches its answer.
 */
package app.util4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

import app.ServiceFacade;
import app.log2.DebugLog;

import com.netease.cloudmusic.service.IPlayliveService;

public class DeviceUtils {

    public static Context unwrapContext(Context context) {
        return context;
    }

    /**
     * Always passes preferEnhanced as true, so the name is served by the process store or the
     * listenable path in SharedPreferenceProvider.
     */
    public final static SharedPreferences getSettings(String name) {
        return SharedPreferenceProvider.getPreferencesWithMode(name, true);
    }

    public static int getPlayliveNotifyIcon() {
       IPlayliveService s = ServiceFacade.getLegacyServiceTyped(
			"playlive", 
            IPlayliveService.class);
	   return s.getNotifyIcon();

    }

    /**
     * Reads a platform property through reflection on the hidden SystemProperties class; any
     * failure is printed and defaultValue is returned.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Takes the larger of two lookups so one failure (-1) is covered by the other: resource 72 and
     * reflection -1 give 72. If both fail the result is -1; a null context gives 0.
     */
    public static int getStatusBarHeight(Context context){
        int statusBarHeightByResource = getStatusBarHeightByResource(context);
        int statusBarHeightByReflection = getStatusBarHeightByReflection(context);
        return statusBarHeightByResource > statusBarHeightByReflection ? statusBarHeightByResource
                : statusBarHeightByReflection;
    }

    private static int getStatusBarHeightByReflection(Context context) {
        int statusBarHeight = -1;
        if (context == null) {
            return 0;
        }

        try {
            // Reads the status_bar_height field of the internal dimen class to get a resource id,
            // then converts it to pixels with this context's resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(
                    height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    private static int getStatusBarHeightByResource(Context context) {
        int statusBarHeight = 0;
        if (context == null) {
            return statusBarHeight;
        }
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so only positive ids are used; otherwise -1
        // marks failure for getStatusBarHeight.
        if (resourceId > 0) {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = -1;
        }
        return statusBarHeight;
    }

    public static boolean isFreemeOs() {
        String systemProperty = getSystemProperty("ro.build.freemeos_label", "");
        return "FreemeOs".equalsIgnoreCase(systemProperty);
    }

    /**
     * Cached result of isHarmonyOs; null means not yet computed, and once set it is reused for the
     * life of the process.
     */
    private static Boolean harmonyCache;
    /**
     * 判断设备是否为鸿蒙系统
     */
    @SuppressLint("TryCatchExceptionError")
    public static boolean isHarmonyOs() {
        if (harmonyCache != null) {
            return harmonyCache;
        }
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is invoked with the class as receiver, as for a static method; only an
            // exact, case-sensitive brand match gives true.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            harmonyCache = "harmony".equals(osBrand);
        } catch (Exception e) {
            if (AppUtils.isDebuggable()) {
                DebugLog.logDebug("ErrorTrace", "isHarmonyOS exception:" + Log.getStackTraceString(e));
            }
            // A failed lookup is cached as false, so the reflection is not retried.
            harmonyCache = false;
        }
        return harmonyCache;
    }

    /**
     * 判断是否是华为手机
     */
    public static boolean isHuawei() {
        return Build.MANUFACTURER.equalsIgnoreCase("huawei");
    }

    public static boolean isModernDevice() {
        return true;
    }


    @Deprecated
    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    public static boolean isMiui() {
        boolean isMIUI = false;
        try {
            String miuiVersion = getSystemProperty("ro.miui.ui.version.name", null);
            if (miuiVersion != null) {
                // Drops the first 'V' and parses the rest, e.g. 'V10' becomes 10, which meets the
                // threshold of 8; a value that still has non-digits makes parseInt throw, which is
                // caught and leaves false.
                int version = Integer.parseInt(miuiVersion.replaceFirst("V", ""));
                if (isXiaomi() && version >= 8) {
                    isMIUI = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isMIUI;
    }

    public static boolean isFlyme() {
        return Build.DISPLAY.toLowerCase().startsWith("flyme");
    }

    /**
     * SDK checks here and below are inclusive: 24, 25 and 29 respectively.
     */
    public static boolean isAndroidN() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean isAndroid7_1() {
        return Build.VERSION.SDK_INT >= 25;
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOnePlus() {
        return "oneplus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isAndroid10() {
        return Build.VERSION.SDK_INT >= 29;
    }
    public static boolean isSamsung() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return manufacturer != null && manufacturer.equals("samsung");
    }

	public static boolean isLegacyDevice() {
		return false;
	}

    public static boolean isSupportedSystem() {
        return true;
    }

    public static boolean isSupportedHardware() {
        return true;
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Delegates to isModernDevice, which returns true, so this returns true as written.
     */
    public static boolean isSupportedDevice() {
        return isModernDevice();
    }
}

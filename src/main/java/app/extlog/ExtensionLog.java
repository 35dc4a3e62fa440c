/*
 * Static helpers that log through android.util.Log under the fixed tag "ExtensionLog" and return
 * Log's result, next to a static enabled flag with its setter and getter.
 */
package app.extlog;

import android.util.Log;

public class ExtensionLog {
    private static boolean enabled;
    private static String tag = "ExtensionLog";

    public static int error(String message) {
        return Log.e(tag, message);
    }

    public static int error(String message, Throwable tr) {
        return Log.e(tag, message, tr);
    }

    public static int info(String message) {
        return Log.i(tag, message);
    }

    public static void setEnabled(boolean enabled) {
        ExtensionLog.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static int warn(String message) {
        return Log.w(tag, message);
    }
}

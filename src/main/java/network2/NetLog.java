/*
 * Thin wrapper over Android logging: debug and warning messages are written only when debugEnabled
 * is set, which starts false, and null messages are dropped.
 */
package network2;

import android.util.Log;

public class NetLog {
    public static String tag = "App_OKHttp";
    private static boolean debugEnabled;

    public static void debug(String message) {
        debugWithTag(tag, message);
    }

    public static void debugWithTag(String t, String message) {
        if (message == null) {
            return;
        }
        if (debugEnabled) {
            Log.d(t, message);
        }
    }

    public static void warnWithTag(String t, String message) {
        if (message == null) {
            return;
        }
        if (debugEnabled) {
            Log.w(t, message);
        }
    }

    public static void setConfig(String tag, boolean debugEnabled) {
        NetLog.tag = tag;
        NetLog.debugEnabled = debugEnabled;
    }

    /**
     * Keeps the current tag and changes only the flag.
     */
    public static void setDebugEnabled(boolean enable) {
        setConfig(tag, enable);
    }

    /**
     * Prints the stack trace whatever the debug flag.
     */
    public static void printError(Throwable throwable) {
        throwable.printStackTrace();
    }

}

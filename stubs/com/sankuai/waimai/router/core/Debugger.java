// Stand-in for the URI router library's Debugger switch and error log (no registry serves it).
package com.sankuai.waimai.router.core;

import android.util.Log;

/** Global debug switch and an optional error logger for the router. */
public final class Debugger {

    /** Receives the router's error reports. */
    public interface Logger {
        void error(Object... args);
    }

    private static volatile boolean sEnableDebug;
    private static volatile Logger sLogger;

    private Debugger() {
    }

    public static void setEnableDebug(boolean enable) {
        sEnableDebug = enable;
    }

    public static boolean isEnableDebug() {
        return sEnableDebug;
    }

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    /** Reports an error to the logger set with {@link #setLogger}, or to logcat when none is set. */
    public static void e(Object... args) {
        Logger logger = sLogger;
        if (logger != null) {
            logger.error(args);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg);
        }
        Log.e("WMRouter", sb.toString());
    }
}

/*
 * Writes an info-level log line through the given logger, doing nothing when the logger is null.
 */
package app.log3;

import com.tencent.mars.xlog.Log;

class LogUtil {
    public static void logInfo(Log.LogInstance logInstance, String logTag, String msg) {
        if (logInstance != null) {
            logInstance.i(logTag, msg, null);
        }
    }
}

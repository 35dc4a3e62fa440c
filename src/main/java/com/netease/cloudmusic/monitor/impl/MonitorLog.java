/*
 * Static helpers shared by the monitor classes: the MonitorStatistic logger installed by
 * MonitorImpl.init, debug-only logging under the tag "MONITOR", the value type checks used by
 * LogHandler, and handleError.
 */
package com.netease.cloudmusic.monitor.impl;

import app.log2.DebugLog;
import statistic.monitor.MonitorStatistic;
import app.util4.AppUtils;

class MonitorLog {

    private static boolean enabled = true;

    private static MonitorStatistic logger;

    public static MonitorStatistic getLogger() {
        return logger;
    }

    static boolean isLoggable() {
        // True only in debuggable builds while enabled is set; logImpl uses this to decide whether
        // a sampling miss should still be built and printed.
        return AppUtils.isDebuggable() && enabled;
    }

    static boolean isBoolean(Object value) {
        return value instanceof Boolean;
    }

    /**
     * Only these six boxed types count as numbers, so values such as BigDecimal or Character are
     * rejected by appendFields.
     */
    static boolean isNumber(Object value) {
        return value instanceof Byte ||
                value instanceof Short ||
                value instanceof Integer ||
                value instanceof Long ||
                value instanceof Double ||
                value instanceof Float;
    }

    static boolean isString(Object value) {
        return value instanceof String;
    }

    static void debugLog(String fmt, Object... params) {
        if (!AppUtils.isDebuggable()) {
            return;
        }

        // Formatting happens only after the debuggable check, so release builds skip the
        // String.format work.
        DebugLog.logDebug("MONITOR", String.format(fmt, params));
    }

    public static void setLogger(MonitorStatistic logger) {
        MonitorLog.logger = logger;
    }

    /**
     * 调试版本直接抛出异常, 否则打印堆栈
     */
    static void handleError(RuntimeException error) throws RuntimeException {
        if (error == null) {
            return;
        }

        // The thrown error is unchecked, so it passes through logImpl's MonitorException catch up
        // to the caller.
        if (AppUtils.isDebuggable()) {
            throw error;
        } else {
            error.printStackTrace();
        }
    }
}

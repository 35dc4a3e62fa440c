/*
 * Static checks for statistic calls, plus small file-path tests. The parameter checks throw
 * InvalidConfigException only in debuggable builds and return silently otherwise, while
 * requireNonNull and requireNonEmpty throw in every build.
 */
package com.netease.cloudmusic.core.statistic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import app.util4.AppUtils;

import java.io.File;

class StatisticPreconditions {

    static void checkParams(JSONObject params) {
        if ((params == null || params.size() == 0) && AppUtils.isDebuggable()) {
            throw new InvalidConfigException("Statistic parameters can not be empty");
        }
    }

    static void checkParamCount(Object[] params) {
        if (params != null && params.length != 0) {
            int remainder = params.length % 2;
            // Odd counts throw in debuggable builds: 3 elements leave remainder 1 and throw, while
            // 4 pass. A null or empty array falls through to the empty-parameters error below.
            if (remainder <= 0 || !AppUtils.isDebuggable()) {
                return;
            }
            throw new InvalidConfigException("Statistic parameters count must be even");
        }
        if (!AppUtils.isDebuggable()) {
            return;
        }
        throw new InvalidConfigException("Statistic parameters can not be empty");
    }

    static void checkMspm(String mspm) {
        if (AppUtils.isDebuggable() && TextUtils.isEmpty(mspm)) {
            throw new InvalidConfigException("mspm field must be defined");
        }
    }

    static void checkSysdebugMspm(String key, JSONObject params) {
        // Applies only to the "sysdebug" key; in debuggable builds params must then contain an
        // "mspm" entry.
        if ("sysdebug".equals(key)) {
            boolean hasMspm = params != null && params.containsKey("mspm");
            if (AppUtils.isDebuggable() && !hasMspm) {
                throw new InvalidConfigException("mspm field must be defined");
            }
        }
    }

    static void checkSysdebugMspmArray(String key, Object[] params) {
        if ("sysdebug".equals(key)) {
            boolean hasMspm = false;
            if (params != null) {
                // Scans every element, values included, so any element equal to "mspm" satisfies
                // the check.
                for (Object param : params) {
                    if ("mspm".equals(param)) {
                        hasMspm = true;
                        break;
                    }
                }
            }
            if (AppUtils.isDebuggable() && !hasMspm) {
                throw new InvalidConfigException("mspm field must be defined");
            }
        }
    }

    static <T> T requireNonNull(T obj, Object message) {
        // String.valueOf turns a null message into "null" instead of failing.
        if (obj == null)
            throw new NullPointerException(String.valueOf(message));
        return obj;
    }

    static <T extends CharSequence> T requireNonEmpty(T obj, Object message) {
        if (TextUtils.isEmpty(obj)) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return obj;
    }

    static boolean isOlderThan(String path, long date) {
        File file = new File(path);
        // A non-positive date always yields false; a missing file has lastModified 0, so it counts
        // as older than any positive date.
        return date > 0L && file.lastModified() < date;
    }

    static boolean isExistingDirectory(String path) {
        // Null or empty paths are rejected before the file system is touched.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.exists() && dir.isDirectory();
    }

    static boolean isExistingFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.exists() && dir.isFile();
    }
}

/*
 * Finds the current process name by trying, in order, Application.getProcessName on API 28 and
 * later, ActivityThread.currentProcessName through reflection, and the first line of
 * /proc/<pid>/cmdline. The first non-empty result is cached. isMainProcess treats a name without a
 * colon as the main process. getSafeProcessName replaces dots and colons so the name can go into
 * file and thread names.
 */
package com.netease.cloudmusic.core.statistic;

import android.app.Application;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

class ProcessNameResolver {
    /**
     * Stays empty when every lookup fails, so "unknown" is returned and all lookups are retried on
     * the next call.
     */
    private static String cachedProcessName;

    private static String readProcessNameReflect() {
        String result = null;
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method declaredMethod = clazz.getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            Object value = declaredMethod.invoke(null);
            if (value instanceof String) {
                result = (String) value;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String readApplicationProcessName() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Application.getProcessName()
                : null;
    }

    private static String readProcessNameFromProc() {
        BufferedReader reader = null;
        try {
            final String filePath = "/proc/" + Process.myPid() + "/cmdline";
            reader = new BufferedReader(new FileReader(filePath));
            // String.trim strips trailing NUL padding, since it removes characters up to U+0020.
            return reader.readLine().trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    static boolean isMainProcess() {
        // "unknown" has no colon, so it counts as the main process.
        return !resolveProcessName().contains(":");
    }

    /**
     * Example: "app.demo:push" becomes "app_demo_push".
     */
    static String getSafeProcessName() {
        String name = resolveProcessName();
        name = name.replace(".", "_");
        name = name.replace(":", "_");
        return name;
    }

    private static String resolveProcessName() {
        if (TextUtils.isEmpty(cachedProcessName)) {
            if (TextUtils.isEmpty(cachedProcessName = readApplicationProcessName())) {
                if (TextUtils.isEmpty(cachedProcessName = readProcessNameReflect())) {
                    if (TextUtils.isEmpty(cachedProcessName = readProcessNameFromProc())) {
                        return "unknown";
                    }
                }
            }
        }
        return cachedProcessName;
    }
}

/*
 * Stores four foreground-tracking values under their own keys in the multi-process preferences:
 * whether the foreground was notified, whether an activity is visible, whether it is paused, and
 * the foreground process id. Every setter writes with apply, so the value is saved asynchronously.
 * Listeners added through addPreferenceListener hear only the keys they list.
 */
package com.netease.cloudmusic.appground;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import app.util4.SharedPreferenceProvider;

/**
 * 前后台状态在多进程间共享的存储：保存在多进程 preference 中，
 * 任一进程写入后，监听这些 key 的进程会收到变化通知。
 */
class AutoLogConfig {

    private static final String KEY_ACTIVITY_VISUAL = "FOREGROUND_ACTIVITY_VISUAL";
    private static final String KEY_FOREGROUND_STATUS = "FOREGROUND_STATUS_NOTIFY";
    private static final String KEY_ACTIVITY_PAUSED = "FOREGROUND_ACTIVITY_PAUSED";
    private static final String KEY_FOREGROUND_PID = "FOREGROUND_PID";

    /**
     * SharedPreferences 只弱引用监听器，这里持有注册的包装对象
     */
    private static final List<SharedPreferences.OnSharedPreferenceChangeListener> LISTENERS = new ArrayList<>();

    private static SharedPreferences preferences() {
        return SharedPreferenceProvider.getMultiProcessPreferences();
    }

    /**
     * 只转发 keys 中列出的 key 的变化
     */
    static void addPreferenceListener(final SharedPreferences.OnSharedPreferenceChangeListener listener, final List<String> keys) {
        SharedPreferences.OnSharedPreferenceChangeListener filtered = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (keys.contains(key)) {
                    listener.onSharedPreferenceChanged(sharedPreferences, key);
                }
            }
        };
        // Guarded because listeners may be added from several threads; the list only grows.
        synchronized (LISTENERS) {
            LISTENERS.add(filtered);
        }
        // Registered after it is stored in LISTENERS, so the wrapper is already strongly held when
        // the preferences see it.
        preferences().registerOnSharedPreferenceChangeListener(filtered);
    }

    static boolean isForegroundNotified() {
        // False until some process has written the status.
        return preferences().getBoolean(KEY_FOREGROUND_STATUS, false);
    }

    static void setForegroundStatus(boolean foreground) {
        preferences().edit().putBoolean(KEY_FOREGROUND_STATUS, foreground).apply();
    }

    static boolean isActivityVisible() {
        return preferences().getBoolean(KEY_ACTIVITY_VISUAL, false);
    }

    static void setActivityVisual(boolean visual) {
        preferences().edit().putBoolean(KEY_ACTIVITY_VISUAL, visual).apply();
    }

    static boolean isActivityPaused() {
        // Defaults to true, so before any write, activities are treated as paused.
        return preferences().getBoolean(KEY_ACTIVITY_PAUSED, true);
    }

    static void setActivityPaused(boolean paused) {
        preferences().edit().putBoolean(KEY_ACTIVITY_PAUSED, paused).apply();
    }

    static int getForegroundPid() {
        // Returns 0 when no process has stored a pid yet.
        return preferences().getInt(KEY_FOREGROUND_PID, 0);
    }

    static void setForegroundPid(int pid) {
        preferences().edit().putInt(KEY_FOREGROUND_PID, pid).apply();
    }
}

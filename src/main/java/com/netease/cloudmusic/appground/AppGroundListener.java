package com.netease.cloudmusic.appground;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * Multi-process callbacks fire when the shared foreground status key changes, possibly from
 * another process. Every callback does nothing unless overridden.
 */
public interface AppGroundListener {
    /**
     * @param activity null if no activity
     */
    @Deprecated
    default void onAppBackground(@Nullable Activity activity) {
    }

    /**
     * 用于开启多进程事件时候app后台分发使用
     */
    default void onAppBackgroundWithMultiProcess() {
    }

    /**
     * Receives the activity being resumed.
     */
    @Deprecated
    default void onAppForeground(Activity activity) {
    }

    /**
     * 用于开启多进程事件时候app前台分发使用
     */
    default void onAppForegroundWithMultiProcess() {
    }
}

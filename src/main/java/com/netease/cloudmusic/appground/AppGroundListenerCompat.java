/*
 * Static helpers named after the AppGroundListener callbacks. Every body is empty, so calling any
 * of them has no effect: none invokes the listener or reads its arguments.
 */
package com.netease.cloudmusic.appground;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * No-op helpers mirroring the AppGroundListener callbacks.
 */
public final class AppGroundListenerCompat {

    public static void notifyAppBackgroundWithMultiProcess(AppGroundListener listener) {
    }

    public static void notifyAppForegroundWithMultiProcess(AppGroundListener listener) {
    }

    @Deprecated
    public static void notifyAppForeground(AppGroundListener listener, Activity activity) {
    }

    @Deprecated
    public static void notifyAppBackground(AppGroundListener listener, @Nullable Activity activity) {
    }
}

/*
 * Static shortcuts that look up IAppGroundManager from ServiceFacade on every call, so they rely
 * on AppGroundInitializer.init having registered it.
 */
package com.netease.cloudmusic.appground;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.ServiceFacade;

public class AppGroundUtils {

    public static void addAppGroundListener(AppGroundListener listener) {
        // Passes once as false, so repeated calls add duplicates.
        addAppGroundListenerOnce(listener, false);
    }

    public static void addAppGroundListenerOnce(AppGroundListener listener, boolean once) {
        getAppGroundManager().addAppGroundListener(listener, once);
    }

    private static IAppGroundManager getAppGroundManager() {
        return ServiceFacade.getService(IAppGroundManager.class);
    }

    public static Activity getCurrentActivity() {
        // Unwraps the weak reference; the result is null when no activity is current or it has
        // been collected.
        return getAppGroundManager().getCurrentActivity().get();
    }

    @Nullable
    public static String getCurrentActivityName() {
        return getAppGroundManager().getCurrentActivityName();
    }

    public static boolean isForeground() {
        return getAppGroundManager().isForeground();
    }

}

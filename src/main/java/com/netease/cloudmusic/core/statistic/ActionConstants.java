/*
 * Holds one action string, built once at class load from the app package name plus a fixed suffix.
 */
package com.netease.cloudmusic.core.statistic;

import app.util4.AppUtils;

public class ActionConstants {
    public static final String viewerUrlAction = AppUtils.getAppPackageName() + ".action.SET_VIEWER_URL";
}

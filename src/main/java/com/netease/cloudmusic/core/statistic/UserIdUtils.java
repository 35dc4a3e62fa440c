/*
 * Reads the current user id from the session service and maps an empty id to "0", the value the
 * default-user checks compare against.
 */
package com.netease.cloudmusic.core.statistic;

import android.text.TextUtils;

import com.netease.cloudmusic.core.ISession;

import app.ServiceFacade;

public class UserIdUtils {
    public static String getUserId() {
        String userId = ServiceFacade.getService(ISession.class).getStrUserId();
        // Covers both null and "", so getUserId never returns an empty or null id.
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        return userId;
    }

    public static boolean isDefaultUserId(String userId) {
        return "0".equals(userId);
    }

    public static boolean isDefaultUser() {
        return isDefaultUserId(getUserId());
    }

}

/*
 * Builds the content-provider authority and its content URI once and caches both in static fields,
 * with synchronized getters so concurrent first calls build each value only once.
 */
package org.renrevo.android.treasure.provider;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.AppContext;

public final class TreasureProviderUtils {
    private static String authority;
    private static Uri contentUri;

    static synchronized String getAuthority(Context context) {
        if (TextUtils.isEmpty(authority)) {
            // The authority is the package name plus a fixed suffix, so package com.x gives
            // com.x.treasurepreferences.
            authority = AppContext.getContext().getPackageName() + ".treasurepreferences";
        }
        return authority;
    }

    public static synchronized Uri getContentUri(Context context) {
        if (contentUri == null) {
            contentUri = Uri.parse("content://" + getAuthority(context));
        }
        return contentUri;
    }
}

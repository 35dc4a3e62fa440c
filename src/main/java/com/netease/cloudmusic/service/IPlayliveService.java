package com.netease.cloudmusic.service;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.netease.cloudmusic.module.jsbridge.meta.BaseUserInfo;

import java.io.IOException;
import java.util.Map;

/**
 * The legacy "playlive" service of ServiceFacade.getLegacyService: the live module's API and
 * notification icon, when a live module is present.
 */
public interface IPlayliveService {

    /** Calls the live API path with the form parameters and returns the response JSON. */
    String liveApi(String path, Map<String, String> params) throws IOException;

    /** Drawable resource of the live notification's small icon. */
    int getNotifyIcon();

    /** Shows the live module's confirm dialog; the button texts are string resources. */
    void showDialog(Activity activity, String title, String content, int positiveText, int negativeText,
                    MaterialDialog.ButtonCallback callback);

    /** The signed-in user as the live module knows it, or null. */
    BaseUserInfo getBaseUserInfo();
}

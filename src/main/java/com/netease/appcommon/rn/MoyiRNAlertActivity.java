package com.netease.appcommon.rn;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.NonNull;

import bundle.ModalPage;
import ui.toolbar.ToolbarStyle;

/**
 * The RN page of laike://nlk/rnpage/alert when the link carries no popup style (with one,
 * HalfPageRouteInterceptor opens the half-screen dialog instead): the bundle is shown as an alert
 * over the screen under it, on a transparent window with no toolbar. As a ModalPage its page url
 * is built from the alert page url.
 */
public class MoyiRNAlertActivity extends MoyiRNActivity implements ModalPage {

    @NonNull
    @Override
    protected ToolbarStyle createImmersiveConfig() {
        ToolbarStyle config = super.createImmersiveConfig();
        config.setShowToolbar(false);
        config.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MoyiRNActivity ends on a white window; the alert keeps the screen under it visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}

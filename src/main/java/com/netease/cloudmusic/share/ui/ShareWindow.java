package com.netease.cloudmusic.share.ui;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.share3.ShareWindowAdapter;
import share.ShareListener;
import share.ShareWindowBase;

/**
 * The share window: a bottom sheet listing the share channels in one row. Picking a channel
 * closes the window.
 */
public class ShareWindow extends ShareWindowBase {

    private BottomSheetDialog dialog;

    /**
     * The activity is taken for the caller's convenience; show receives the one to draw on.
     */
    public ShareWindow(Activity activity, ShareListener listener) {
        setShareListener(listener);
    }

    /**
     * A null or finishing activity shows nothing.
     */
    @Override
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(new ShareWindowAdapter((view, position, item) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        }));
        dialog = new BottomSheetDialog(activity);
        dialog.setContentView(list);
        dialog.show();
    }
}

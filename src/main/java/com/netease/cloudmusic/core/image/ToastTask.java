/*
 * Shows a toast with the outcome of a GalleryDownloadTask, using that task's context and name.
 * Without a name, success shows a generic message; with a name, success shows a message formatted
 * with it. Failure shows the same message in both cases.
 */
package com.netease.cloudmusic.core.image;

import android.content.Context;
import android.text.TextUtils;

import app.util4.ToastUtils;

class ToastTask implements Runnable {
    final GalleryDownloadTask outer;
    final boolean success;

    ToastTask(GalleryDownloadTask outer, boolean success) {
        this.outer = outer;
        this.success = success;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(outer.name)) {
            Context context = outer.context;
            ToastUtils.show(context, success ?
                    context
                            .getString(DiagnoseConfig.downloadSuccess)
                    : context.getString(DiagnoseConfig.downloadFailed));
        } else {
            Context context = outer.context;
            ToastUtils.show(context, success ?
                    context
                            .getString(DiagnoseConfig.downloadSuccessWithName, outer.name)
                    : context.getString(DiagnoseConfig.downloadFailed));
        }

    }
}

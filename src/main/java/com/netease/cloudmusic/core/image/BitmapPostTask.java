/*
 * Hands a decoded bitmap to the load callback and, for color listeners, starts a main-color lookup
 * whose result arrives later through ResultCallback. A null bitmap is reported as a failure of the
 * task's source data source through the subscriber's onFailureImpl.
 */
package com.netease.cloudmusic.core.image;

import android.graphics.Bitmap;
import android.net.Uri;

import com.netease.cloudmusic.core.iimage.IImage;

import app.imagecolor.ImageMainColorManager;

class BitmapPostTask implements Runnable {
    final ProcessTask processTask;
    final Bitmap bitmap;

    BitmapPostTask(ProcessTask task, Bitmap bitmap) {
        processTask = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (bitmap != null) {
            processTask.subscriber.callback.onBitmapLoaded(bitmap, processTask.bitmapFactory,
                    processTask.executorSupplier);
            // The color step runs only after onBitmapLoaded has returned, so a ColorListener sees
            // the plain bitmap first and the colored report later. Nothing more is reported if the
            // image extras carry no "uri_source" Uri.
            if (processTask.subscriber.callback instanceof IImage.ColorListener) {
                Uri uriSource = (Uri) processTask.closeableImage.getExtras().get("uri_source");
                if (uriSource != null) {
                    ImageMainColorManager.fetchMainColor(uriSource, null, bitmap,
                            processTask.subscriber.executor, new ResultCallback(this,
                                    uriSource));
                }
            }
        } else {
            processTask.subscriber.onFailureImpl(processTask.source);
        }
    }
}

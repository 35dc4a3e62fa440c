/*
 * Receives the outcome of a main-color lookup started by BitmapPostTask and reports the bitmap
 * again to the ColorListener through onBitmapLoadedWithColor. A failure passes null color info,
 * and a success passes the parsed info, then logs when it has a left color. The cast relies on
 * BitmapPostTask creating this only for ColorListener callbacks.
 */
package com.netease.cloudmusic.core.image;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.core.iimage.IImage;

import image.cache.ImageMainColorInfo;
import app.imagecolor.ImageColorLogger;
import zenletec.MainColorCallback;

class ResultCallback implements MainColorCallback {

    final BitmapPostTask postTask;
    final Uri uri;

    ResultCallback(BitmapPostTask postTask, Uri uri) {
        this.postTask = postTask;
        this.uri = uri;
    }

    @Override
    public void onFailure() {
        // The bitmap factory and executor supplier come from the same task, so this report carries
        // the same objects as the earlier onBitmapLoaded.
        ProcessTask task = postTask.processTask;
        ((IImage.ColorListener) task.subscriber.callback).onBitmapLoadedWithColor(
                postTask.bitmap, task.bitmapFactory, task.executorSupplier, null);
    }

    @Override
    public void onSuccess(@NonNull String value) {
        ImageMainColorInfo imageMainColorInfo = ImageMainColorInfo.parseColorInfo(value);
        ProcessTask task = postTask.processTask;
        ((IImage.ColorListener) task.subscriber.callback).onBitmapLoadedWithColor(
                postTask.bitmap, task.bitmapFactory, task.executorSupplier, imageMainColorInfo);

        if (imageMainColorInfo.getLeftColor() != null) {
            ImageColorLogger.logSuccess(uri.toString());
        }
    }
}

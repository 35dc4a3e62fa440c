/*
 * Writes the loaded bitmap to a timestamp-named file in the external cache directory. It stores
 * the path or URI from getShareFilePath as the content's imagePath, then counts the latch down so
 * the waiting AwaitLatchTask can go on.
 */
package com.netease.appcommon.webview;

import android.graphics.Bitmap;

import java.io.File;

import app.util4.FileUtils2;

class SaveBitmapTask implements Runnable {
    final ShareImageLoadCallback owner;
    final Bitmap bitmap;

    SaveBitmapTask(ShareImageLoadCallback owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        File file = new File(owner.window.getContext().getExternalCacheDir().getPath(),
                System.currentTimeMillis() + "image_share");
        FileUtils2.saveBitmap(bitmap, file.getAbsolutePath());
        owner.content.imagePath = owner.window.getShareFilePath(file, owner.shareType);
        owner.latch.countDown();
    }
}

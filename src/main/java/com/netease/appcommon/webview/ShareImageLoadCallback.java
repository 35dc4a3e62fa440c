/*
 * Receives the result of loading the share image and releases the latch in both outcomes. A
 * failure counts it down at once, so the share goes ahead without a cached file. A loaded bitmap
 * is passed to SaveBitmapTask through ThreadUtils.execute; that task saves the file, sets
 * imagePath and only then counts down.
 */
package com.netease.appcommon.webview;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.netease.cloudmusic.core.iimage.IImage;
import com.netease.cloudmusic.share.framework.ShareContent2;

import java.util.concurrent.CountDownLatch;

import app.ThreadUtils;

class ShareImageLoadCallback extends IImage.ImageLoadCallback {
    final WebViewShareWindow window;
    final ShareContent2 content;
    final String shareType;
    final CountDownLatch latch;

    ShareImageLoadCallback(WebViewShareWindow window, ShareContent2 content, String shareType, CountDownLatch latch) {

        super(window);
        this.window = window;
        this.content = content;
        this.shareType = shareType;
        this.latch = latch;
    }

    @Override
    public void onFailure(String imageUrl, Throwable e) {
        // The share still runs after this, and imagePath keeps whatever value buildShareData left.
        latch.countDown();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, PlatformBitmapFactory factory, ExecutorSupplier supplier) {
        ThreadUtils.execute(new SaveBitmapTask(this, bitmap));
    }
}

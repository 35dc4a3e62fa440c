/*
 * Hands a decoded bitmap through the callback's prepare and process hooks on the thread that runs
 * this task, then posts the outcome to the subscriber's own executor. The bitmap is passed on
 * unchanged. It becomes null when either hook throws or when the bitmap is recycled by the time
 * the hooks return. Closing imageRef is tied to the posted runnable, so the reference outlives
 * this method and ends only once BitmapPostTask has run.
 */
package com.netease.cloudmusic.core.image;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * Runs the prepare and process hooks of a loaded bitmap on a background thread, then hands the
 * bitmap to the subscriber's executor. The cloned image reference keeps the bitmap alive until
 * the loaded hook has run there, and is closed afterwards.
 */
class ProcessTask implements Runnable {
    final BitmapResultSubscriber subscriber;
    final Bitmap bitmap;
    final CloseableReference<CloseableImage> imageRef;
    final PlatformBitmapFactory bitmapFactory;
    final ExecutorSupplier executorSupplier;
    final CloseableImage closeableImage;
    final DataSource<CloseableReference<CloseableImage>> source;

    ProcessTask(BitmapResultSubscriber subscriber, Bitmap bitmap, CloseableReference<CloseableImage> imageRef,
                PlatformBitmapFactory bitmapFactory, ExecutorSupplier executorSupplier,
                CloseableImage closeableImage, DataSource<CloseableReference<CloseableImage>> source) {
        this.subscriber = subscriber;
        this.bitmap = bitmap;
        this.imageRef = imageRef;
        this.bitmapFactory = bitmapFactory;
        this.executorSupplier = executorSupplier;
        this.closeableImage = closeableImage;
        this.source = source;
    }

    @Override
    public void run() {
        // The result starts as the input bitmap and only ever changes to null. No hook can
        // substitute a different bitmap here.
        Bitmap result = bitmap;
        // Both hooks share one try, so a throw from onBitmapPrepared skips onBitmapProcessed
        // entirely and the post task gets null.
        try {
            subscriber.callback.onBitmapPrepared(bitmap, bitmapFactory, executorSupplier);
            subscriber.callback.onBitmapProcessed(bitmap, bitmapFactory, executorSupplier);
        } catch (Throwable t) {
            t.printStackTrace();
            result = null;
        }
        // Even without an exception, a hook may have recycled the bitmap. That case is folded into
        // the same null result, so the post task never receives a recycled bitmap.
        if (result != null && result.isRecycled()) {
            result = null;
        }
        final BitmapPostTask postTask = new BitmapPostTask(this, result);
        subscriber.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    postTask.run();
                } finally {
                    // The finally closes the reference even if the post task throws.
                    // CloseableReference.closeSafely also accepts a null reference.
                    CloseableReference.closeSafely(imageRef);
                }
            }
        });
    }
}

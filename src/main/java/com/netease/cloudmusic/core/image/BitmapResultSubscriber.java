/*
 * Subscribes to a Fresco data source of decoded images and turns each result into a bitmap for an
 * ImageLoadCallback. A static image gives its underlying bitmap, and an animated image gives its
 * preview frame. The image reference is then cloned and handed, with the bitmap, to a ProcessTask
 * on Fresco's background executor, because this method closes its own reference on exit. A
 * finished source with no result, or an image with no bitmap, is reported as a failure with an
 * empty id. Progress is forwarded while the source is unfinished.
 */
package com.netease.cloudmusic.core.image;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback;

import java.util.concurrent.Executor;

class BitmapResultSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

    final ImageImpl imageImpl;
    final ImageLoadCallback callback;
    /**
     * Executor for work started on behalf of this subscriber; BitmapPostTask passes it to the
     * main-color lookup.
     */
    final Executor executor;

    BitmapResultSubscriber(ImageImpl imageImpl, ImageLoadCallback callback, Executor executor) {
        this.imageImpl = imageImpl;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (callback != null) {
            callback.onFailure("", dataSource.getFailureCause());
        }
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // With no callback there is nobody to notify, so no bitmap is extracted and no task is
        // scheduled.
        if (callback == null) {
            return;
        }

        final boolean isFinished = dataSource.isFinished();
        CloseableReference<CloseableImage> refImage = dataSource.getResult();
        // A null result on an unfinished source is an intermediate state and is skipped. Only a
        // finished source with no result counts as a failure.
        if (refImage == null) {
            if (isFinished) {
                onFailureImpl(dataSource);
            }
            return;
        }

        try {
            CloseableImage closeableImage = refImage.get();
            Bitmap bitmap = null;

            if (closeableImage instanceof CloseableBitmap) {
                bitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
            } else if (closeableImage instanceof CloseableAnimatedImage) {
                CloseableReference<Bitmap> previewBitmapRef = ((CloseableAnimatedImage) closeableImage).getImageResult().getPreviewBitmap();
                if (previewBitmapRef != null) {
                    bitmap = previewBitmapRef.get();
                    // getPreviewBitmap hands out a reference of its own, so it is closed here. The
                    // bitmap itself stays held by the animated image result that refImage keeps
                    // open.
                    previewBitmapRef.close();
                }
            }

            if (bitmap != null) {
                ImagePipelineFactory pipelineFactory = Fresco.getImagePipelineFactory();
                PlatformBitmapFactory bitmapFactory = pipelineFactory.getPlatformBitmapFactory();
                ExecutorSupplier executorSupplier = Fresco.getImagePipeline().getConfig().getExecutorSupplier();

                // The task needs its own reference because the finally block below closes
                // refImage. If cloneOrNull returns null, no task is scheduled and no failure is
                // reported.
                CloseableReference<CloseableImage> imageRef = refImage.cloneOrNull();
                if (imageRef != null) {
                    ProcessTask task = new ProcessTask(this, bitmap, imageRef,
                            bitmapFactory, executorSupplier, closeableImage, dataSource);
                    executorSupplier.forBackgroundTasks().execute(task);
                }
            } else {
                onFailureImpl(dataSource);
            }
        } finally {
            refImage.close();
        }
    }

    @Override
    public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (callback != null && !dataSource.isFinished()) {
            // getProgress is a fraction from 0 to 1 and the cast truncates, so 0.456f becomes 45.
            // A finished source gets no update here, so a final 100 is not sent from this method.
            int progress = (int) (dataSource.getProgress() * 100);
            callback.onProgress(progress);
        }
    }
}

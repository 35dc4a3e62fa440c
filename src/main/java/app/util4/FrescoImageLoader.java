/*
 * Builds image requests through the IImage service and hands them to the image pipeline. The
 * results go either to a DraweeView controller or to callback consumers. All request variants come
 * from buildRequestBuilder. A non-blank local path installs a file supplier that serves that file
 * for any URI, optionally restricted to the disk cache. Bitmap and drawable subscriptions wrap the
 * pipeline's closeable reference with the result, so the consumer takes over releasing it.
 * Failures call onFailure for bitmap consumers and onCancel for drawable consumers.
 */
package app.util4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.cloudmusic.core.iimage.IImage;

import drawable.AnimatedCloseableDrawable;
import drawable.BitmapConsumer;
import drawable.CloseableBitmap2;
import drawable.CloseableDrawableWrapper;
import drawable.DrawableConsumer;
import app.ServiceFacade;
import download.DownloadFileSupplier;
import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback;
import image.ImageOptions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class FrescoImageLoader {
    /**
     * Three variants differ only in the arguments passed to the service: simpleRequest uses one
     * fixed set. Options with a non-zero resize width or height add both resize values, and all
     * others use the second set without resize.
     */
    private static ImageRequestBuilder buildRequestBuilder(String url, boolean simpleRequest, ImageOptions options) {
        if (simpleRequest) {
            return ServiceFacade.getService(IImage.class).createBaseImageRequestBuilder(null, url, false, 2048.0f, false, 0, false, false, 0.0f, null, null);
        }
        if (options != null && (options.getResizeWidth() != 0 || options.getResizeHeight() != 0)) {
            return ServiceFacade.getService(IImage.class).createBaseImageRequestBuilder(null, url, true, 2048.0f, false, 0, true, false, 0.0f, null, null, options.getResizeWidth(), options.getResizeHeight());
        }
        return ServiceFacade.getService(IImage.class).createBaseImageRequestBuilder(null, url, true, 2048.0f, false, 0, true, false, 0.0f, null, null);
    }

    public static void displayImage(DraweeView draweeView, String url, String localPath, ImageLoadCallback imageLoadCallback) {
        bindToView(draweeView, buildRequestBuilder(url, true, null), localPath, imageLoadCallback);
    }

    /**
     * diskCacheOnly applies only when localPath is non-blank; without a local file the request
     * always allows a full fetch.
     */
    public static void fetchImage(Context context, String url, final String localPath, boolean diskCacheOnly, DrawableConsumer drawableConsumer) {
        ImageRequestBuilder buildRequestBuilder = buildRequestBuilder(url, true, null);
        if (buildRequestBuilder == null) {
            if (drawableConsumer != null) {
                drawableConsumer.onCancel();
            }
        } else {
            // Serve the image from the given local file when one is set
            if (StringUtils.isNotBlank(localPath)) {
                buildRequestBuilder.setNovaDownloadFileSupplier(new DownloadFileSupplier() {
                    @Override
                    public File getFile(Uri uri) {
                        return new File(localPath);
                    }
                });
                if (diskCacheOnly) {
                    buildRequestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
                }
            }
            subscribeDrawable(context, buildRequestBuilder, drawableConsumer);
        }
    }

    /**
     * Each null builder or null built request reports onFailure synchronously and returns.
     * Callbacks run on the given executor, or on the UI thread when executor is null.
     */
    public static void fetchBitmapAsync(ImageRequestBuilder builder, Executor executor, final BitmapConsumer consumer) {
        if (builder == null) {
            if (consumer != null) {
                consumer.onFailure();
                return;
            }
            return;
        }
        ImageRequest request = builder.build();
        if (request == null) {
            if (consumer != null) {
                consumer.onFailure();
                return;
            }
            return;
        }
        DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline().getDataSourceSupplier(request, null, ImageRequest.RequestLevel.FULL_FETCH).get();
        if (executor == null) {
            executor = UiThreadImmediateExecutorService.getInstance();
        }
        source.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                BitmapConsumer bitmapConsumer = consumer;
                if (bitmapConsumer != null) {
                    bitmapConsumer.onFailure();
                }
            }

            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                boolean isFinished = dataSource.isFinished();
                // Intermediate results without a value are ignored until the source finishes; only
                // a finished empty source counts as a failure.
                CloseableReference<CloseableImage> result = dataSource.getResult();
                if (result != null) {
                    CloseableImage closeableImage = result.get();
                    Bitmap bitmap = null;
                    if (closeableImage instanceof CloseableStaticBitmap) {
                        bitmap = ((CloseableStaticBitmap) closeableImage).getUnderlyingBitmap();
                    }
                    if (bitmap != null) {
                        if (consumer != null) {
                            // The result reference passes to CloseableBitmap2 unclosed, so the
                            // consumer keeps the bitmap alive until it closes that wrapper.
                            consumer.onResult(new CloseableBitmap2(bitmap, result));
                        }
                        return;
                    }
                    // Non-static images such as animations have no single bitmap here, so the
                    // reference is released and treated as a failure.
                    CloseableReference.closeSafely(result);
                    onFailureImpl(dataSource);
                    return;
                }
                if (isFinished) {
                    onFailureImpl(dataSource);
                }
            }
        }, executor);
    }

    /**
     * Uses the resize form of the service call with the given width and height, then follows the
     * same subscription path as fetchBitmapAsync.
     */
    public static void fetchBitmapSized(String url, int width, int height, Executor executor, BitmapConsumer bitmapConsumer) {
        fetchBitmapAsync(ServiceFacade.getService(IImage.class).createBaseImageRequestBuilder(null, url, true, 2048.0f, false, 0, true, false, 0.0f, null, null, width, height), executor, bitmapConsumer);
    }

    /**
     * A null builder leaves the view's current controller untouched. The load callback is attached
     * as the controller listener.
     */
    private static void bindToView(DraweeView draweeView, ImageRequestBuilder imageRequestBuilder, final String localPath, ImageLoadCallback imageLoadCallback) {
        if (imageRequestBuilder != null && StringUtils.isNotBlank(localPath)) {
            imageRequestBuilder.setNovaDownloadFileSupplier(new DownloadFileSupplier() {
                @Override
                public File getFile(Uri uri) {
                    return new File(localPath);
                }
            });
        }
        if (imageRequestBuilder == null) {
            return;
        }
        draweeView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(imageRequestBuilder.build()).setControllerListener(imageLoadCallback).build());
    }

    public static void displayImageWithoutCache(DraweeView draweeView, String url, String localPath, ImageLoadCallback imageLoadCallback) {
        bindToView(draweeView, buildRequestBuilder(url, false, null), localPath, imageLoadCallback);
    }

    /**
     * Expects a non-null builder; the public callers check for null before calling. Callbacks
     * always run on the UI thread.
     */
    public static void subscribeDrawable(final Context context, ImageRequestBuilder imageRequestBuilder, final DrawableConsumer consumer) {
        ImageRequest imageRequest = imageRequestBuilder.build();
        if (imageRequest == null) {
            if (consumer != null) {
                consumer.onCancel();
                return;
            }
            return;
        }
        // Hold the context weakly so a pending request does not leak it
        final WeakReference weakReference = new WeakReference(context);
        Fresco.getImagePipeline().getDataSourceSupplier(imageRequest, null, ImageRequest.RequestLevel.FULL_FETCH).get().subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                boolean isFinished = dataSource.isFinished();
                CloseableReference<CloseableImage> result = dataSource.getResult();
                // If the context has been collected, the result is released and the consumer
                // receives onCancel instead of a drawable.
                Context currentContext = (Context) weakReference.get();
                if (currentContext == null) {
                    CloseableReference.closeSafely(result);
                    onFailureImpl(dataSource);
                    return;
                }
                if ((result != null)) {
                    CloseableImage closeableImage = result.get();
                    DrawableFactory animatedDrawableFactory = Fresco.getImagePipelineFactory().getAnimatedDrawableFactory(currentContext);
                    boolean isStatic = closeableImage instanceof CloseableStaticBitmap;
                    // Static bitmaps become a BitmapDrawable. Other image types use the animated
                    // drawable factory only if it exists and supports the type; otherwise drawable
                    // is null and the request fails.
                    Drawable drawable = (isStatic ? new BitmapDrawable(currentContext.getResources(), ((CloseableStaticBitmap) closeableImage).getUnderlyingBitmap()) : (animatedDrawableFactory != null && animatedDrawableFactory.supportsImageType(closeableImage) ? animatedDrawableFactory.createDrawable(closeableImage) : null));
                    if (drawable != null) {
                        if (consumer != null) {
                            if (isStatic) {
                                // Static and animated drawables get different wrappers, and both
                                // hold the result reference that keeps the pixels valid.
                                consumer.onResult(new CloseableDrawableWrapper(drawable, result));
                            } else {
                                consumer.onResult(new AnimatedCloseableDrawable(drawable, result));
                            }
                        }
                        return;
                    }
                    CloseableReference.closeSafely(result);
                    onFailureImpl(dataSource);
                    return;
                }
                if (isFinished) {
                    onFailureImpl(dataSource);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                DrawableConsumer drawableConsumer = consumer;
                if (drawableConsumer != null) {
                    drawableConsumer.onCancel();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Passes the options to buildRequestBuilder, so a resize in the options changes the request.
     * The disk-cache limit comes from options.isDiskCacheOnly() and applies only with a local
     * path.
     */
    public static void fetchImageWithOptions(Context context, String url, final String localPath, ImageOptions options, DrawableConsumer consumer) {
        ImageRequestBuilder builder = buildRequestBuilder(url, false, options);
        if (builder == null) {
            if (consumer != null) {
                consumer.onCancel();
                return;
            }
            return;
        }
        if (StringUtils.isNotBlank(localPath)) {
            builder.setNovaDownloadFileSupplier(new DownloadFileSupplier() {
                @Override
                public File getFile(Uri uri) {
                    return new File(localPath);
                }
            });
            if (options != null && options.isDiskCacheOnly()) {
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
            }
        }
        subscribeDrawable(context, builder, consumer);
    }
}

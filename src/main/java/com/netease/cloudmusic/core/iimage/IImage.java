package com.netease.cloudmusic.core.iimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.cloudmusic.INoProguard;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.Executor;

import image.cache.ImageCacheConfig;
import image.cache.ImageMainColorInfo;

/**
 * Image loading over Fresco: into drawee views, as bitmaps, and the caches behind them.
 * initImage registers the implementation.
 */
public interface IImage extends INoProguard {

    void init(Context context, ImageCacheConfig config);

    void init(Context context, String cacheRootPath, String cacheDirectoryName, HashSet<String> cdnSet,
              String cdnDomain, @NonNull String dimensionParamKey, @NonNull String dimensionSeparator);

    void loadImage(DraweeView draweeView, @Nullable String uri);

    void loadImage(DraweeView draweeView, @Nullable String uri, @Nullable ImageLoadCallback callback);

    void loadAnimatedImage(DraweeView draweeView, @Nullable String uri, @Nullable ImageLoadCallback callback);

    void loadBlurImage(DraweeView draweeView, @Nullable String uri, int blurRadius);

    /**
     * Shows previewUri until uri has loaded. The first max size, ratio and static flag apply to
     * uri, the trailing ones to previewUri.
     */
    void loadImageLowToHighRes(DraweeView draweeView, @Nullable String previewUri, @Nullable String uri,
                               boolean resizeEnabled, float maxBitmapSize, boolean useNativeDownload, int blurRadius,
                               boolean forceStaticImage, boolean useLastFrameForPreview, float longImageRatio,
                               RectF region, ScalingUtils.ScaleType scaleType, @Nullable ImageLoadCallback callback,
                               float previewMaxBitmapSize, boolean forceStatic, float longImageRatioDecodeOptions);

    /**
     * Loads the bitmap (previewUri first when given); callback runs on callbackExecutor, or the
     * main thread when it is null.
     */
    DataSource loadImageLowToHighRes(@Nullable String previewUri, @Nullable String uri, boolean useNativeDownload,
                                     int blurRadius, @Nullable ImageLoadCallback callback, Executor callbackExecutor);

    DataSource loadImage(@Nullable String uri, ImageLoadCallback callback);

    DataSource loadBlurImage(@Nullable String uri, int blurRadius, ImageLoadCallback callback);

    ImageRequestBuilder createBaseImageRequestBuilder(DraweeView draweeView, @Nullable String url, boolean resizeEnabled,
                                                      float maxBitmapSize, boolean useNativeDownload, int blurRadius,
                                                      boolean forceStatic, boolean useLastFrameForPreview,
                                                      float longImageRatio, RectF region, ScalingUtils.ScaleType scaleType);

    /**
     * As above, with defWidth x defHeight as the size when the view has none yet.
     */
    ImageRequestBuilder createBaseImageRequestBuilder(DraweeView draweeView, @Nullable String url, boolean resizeEnabled,
                                                      float maxBitmapSize, boolean useNativeDownload, int blurRadius,
                                                      boolean forceStatic, boolean useLastFrameForPreview,
                                                      float longImageRatio, RectF region, ScalingUtils.ScaleType scaleType,
                                                      int defWidth, int defHeight);

    ImageRequestBuilder createBaseImageRequestBuilder(int width, int height, String uri, boolean resizeEnabled,
                                                      float maxBitmapSize, boolean useNativeDownload, int blurRadius,
                                                      boolean forceStaticImage, boolean useLastFrameForPreview,
                                                      float longImageRatio, RectF region, ScalingUtils.ScaleType scaleType);

    DraweeController obtainController(int width, int height, @Nullable String previewUri, @Nullable String uri,
                                      boolean resizeEnabled, float maxBitmapSize, boolean useNativeDownload,
                                      int blurRadius, boolean forceStaticImage, boolean useLastFrameForPreview,
                                      float longImageRatio, RectF viewRect, ScalingUtils.ScaleType scaleType,
                                      @Nullable ImageLoadCallback callback, float previewMaxBitmapSize,
                                      boolean forceStatic, float longImageRatioDecodeOptions);

    DraweeController obtainController(DraweeView draweeView, @Nullable String previewUri, @Nullable String uri,
                                      boolean resizeEnabled, float maxBitmapSize, boolean useNativeDownload,
                                      int blurRadius, boolean forceStaticImage, boolean useLastFrameForPreview,
                                      float longImageRatio, RectF viewRect, ScalingUtils.ScaleType scaleType,
                                      @Nullable ImageLoadCallback callback, float previewMaxBitmapSize,
                                      boolean forceStatic, float longImageRatioDecodeOptions);

    /** Blurs the bitmap in place. */
    void blur(Bitmap bitmap, int blurRadius);

    boolean downloadImage(String uri, File file);

    boolean downloadImage(String uri, File file, boolean forceDelete);

    /** Downloads into file and adds it to the system gallery under name. */
    void downloadImageAndAddToGallery(Context context, String uri, File file, String name);

    void isInCache(String url, CacheCheckCallback callback);

    long getDiskCacheSize();

    void clearMemoryCache();

    void trimMemoryCache();

    void clearDiskCache();

    /**
     * Hooks of one load. It is the drawee controller listener for view loads; the progress and
     * bitmap hooks are called for bitmap loads. Override the ones needed.
     */
    class ImageLoadCallback extends BaseControllerListener<ImageInfo> {

        public ImageLoadCallback() {
        }

        /**
         * @param owner the page or view the load is for; it is not retained
         */
        public ImageLoadCallback(Object owner) {
        }

        /** Download progress, 0 to 100. */
        public void onProgress(int progress) {
        }

        public void onBitmapPrepared(Bitmap bitmap, PlatformBitmapFactory bitmapFactory,
                                     ExecutorSupplier executorSupplier) {
        }

        public void onBitmapProcessed(Bitmap bitmap, PlatformBitmapFactory bitmapFactory,
                                      ExecutorSupplier executorSupplier) {
        }

        public void onBitmapLoaded(Bitmap bitmap, PlatformBitmapFactory bitmapFactory,
                                   ExecutorSupplier executorSupplier) {
        }
    }

    /**
     * A callback that also wants the image's main colour, read from the image service.
     */
    interface ColorListener {

        void onFinalImageSetWithColor(String id, ImageInfo imageInfo, Animatable animatable,
                                      @Nullable ImageMainColorInfo imageColorInfo);

        void onBitmapLoadedWithColor(Bitmap bitmap, PlatformBitmapFactory bitmapFactory,
                                     ExecutorSupplier executorSupplier, @Nullable ImageMainColorInfo imageColorInfo);
    }

    /**
     * A bitmap load with its main colour: {@link #onColorBitmapLoaded} once both are known (the
     * colour null when it could not be read), {@link #onColorImageLoadFailed} when the load fails.
     */
    class ImageColorLoadCallback extends ImageLoadCallback implements ColorListener {

        public ImageColorLoadCallback(Object owner) {
            super(owner);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            onColorImageLoadFailed(id, throwable);
        }

        @Override
        public void onFinalImageSetWithColor(String id, ImageInfo imageInfo, Animatable animatable,
                                             @Nullable ImageMainColorInfo imageColorInfo) {
        }

        @Override
        public void onBitmapLoadedWithColor(Bitmap bitmap, PlatformBitmapFactory bitmapFactory,
                                            ExecutorSupplier executorSupplier,
                                            @Nullable ImageMainColorInfo imageColorInfo) {
            onColorBitmapLoaded(bitmap, bitmapFactory, executorSupplier, imageColorInfo);
        }

        public void onColorImageLoadFailed(String id, Throwable throwable) {
        }

        public void onColorBitmapLoaded(Bitmap bitmap, PlatformBitmapFactory platformBitmapFactory,
                                        ExecutorSupplier executorSupplier,
                                        @Nullable ImageMainColorInfo imageColorInfo) {
        }
    }

    interface CacheCheckCallback {

        void onResult(boolean isInCache);
    }
}

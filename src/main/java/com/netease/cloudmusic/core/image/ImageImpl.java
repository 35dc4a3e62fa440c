/*
 * Implements the image service on top of Fresco. init builds the pipeline configuration: disk
 * cache, CDN-aware cache keys, an OkHttp network fetcher, memory-cache sizing and request
 * listeners. It must run before any load, because every load goes through Fresco's static
 * pipeline. View loads build a preview and a full-size ImageRequest, wrap the caller's callback in
 * a listener that adds reporting and main-color lookup, and produce a DraweeController. View-less
 * loads instead subscribe a BitmapResultSubscriber to a data source. Memory trimmables registered
 * by Fresco and by the color manager share one static list, which trimMemoryCache walks.
 */
package com.netease.cloudmusic.core.image;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.cache.common.BaseCacheEventListener;
import com.facebook.cache.common.CacheEvent;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.common.logging.FLogDefaultLoggingDelegate;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.datasource.DataSubscriber;
import com.facebook.datasource.IncreasingQualityDataSourceSupplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.soloader.nativeloader.NativeLoaderDelegate;
import com.netease.cloudmusic.appground.ComponentCallbacksListener;
import com.netease.cloudmusic.core.iimage.IImage;
import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.getkeepsafe.relinker.ReLinker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import app.AppContext;
import app.ServiceFacade;
import cachekey.CacheKeyBase;
import image.cache.ImageCacheConfig;
import image.cache.ImageMainColorInfo;
import app.imagecolor.CdnCacheKeyFactory;
import app.imagecolor.ImageColorLogger;
import app.imagecolor.ImageMainColorManager;
import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback;
import image.monitor.ImageCacheTracker;
import image.monitor.VelvoRixReporter;
import image.monitor.RequestMonitorListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import net.rentarex.BaseRequest;
import net.rentarex.DownloadRequest2;
import response.HttpResponse;
import app.network.error.BaseCheckedException;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zenletec.MainColorCallback;
import postprocess.BlurPostprocessor;
import app.util4.AppUtils;
import app.util4.CrashLogUtils;
import app.util4.DeviceInfoUtils;
import app.util4.DisplayUtils;
import app.util4.FileUtils2;
import app.util4.ImageUrlUtils;

/**
 * @desc: 图片加载组件
 */
public class ImageImpl implements IImage, ComponentCallbacksListener {
    private final static String TAG = "NovaImageLoader";
    /**
     * Passed as the long-image ratio by isInCache. Any positive ratio makes
     * createBaseImageRequestBuilder choose the four-argument ResizeOptions and build custom decode
     * options.
     */
    public final static float LONG_IMAGE_RATIO = 3.0f;

    /**
     * If a configured disk size is below these thresholds, it is also used as the low-space limit
     * (10 MB) and the very-low-space limit (2 MB), so small caches keep their size when the device
     * runs short of space.
     */
    private static final long LOW_DISK_CACHE_SIZE = 10 * 1024 * 1024;
    private static final long MIN_DISK_CACHE_SIZE = 2 * 1024 * 1024;
    /**
     * Heap thresholds for the bitmap cache: a heap under 32 MB gets 2 MB, a heap under 64 MB gets
     * 4 MB, and a larger heap gets a fraction of itself.
     */
    private static final long LOW_MEMORY_CACHE_BASELINE = 64 * 1024 * 1024;
    private static final long MIN_MEMORY_CACHE_BASELINE = 32 * 1024 * 1024;

    /**
     * rgb565解码的尺寸阈值，取决于屏幕宽度
     */
    final static int RGB565_DIMENSION = DisplayUtils.portraitWidth > 720 ? 300 : Integer.MAX_VALUE;

    /**
     * Shared default decode options. createBaseImageRequestBuilder copies them into a new builder
     * when it needs different flags, instead of changing this instance.
     */
    public final static ImageDecodeOptions DECODE_OPTIONS =
            new ImageDecodeOptionsBuilder().build();

    /**
     * getThreadStackTrace is taken when a controller is built, and the result is passed to
     * onImageSet when the final image arrives.
     */
    private final VelvoRixReporter mVelvoRixHelper = new VelvoRixReporter();
    /**
     * Static, so trimmables registered through either registry created in init can be reached from
     * trimMemoryCache on any instance.
     */
    private static ArrayList<MemoryTrimmable> sMemoryTrimmables = new ArrayList<>();
    /**
     * Set by init, and passed by loadAnimatedImage as resizeEnabled. While it is false, animated
     * URLs are not rewritten through ImageUrlUtils.resizeUri.
     */
    private boolean animatedImageUriMutable = false;

    /**
     * Memory pressure is handled only in onTrimMemory; this callback does nothing.
     */
    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void loadImage(@NonNull DraweeView draweeView, @Nullable String uri) {
        loadImage(draweeView, uri, null);
    }

    @Override
    public void loadImage(@NonNull DraweeView draweeView, @Nullable String uri, @Nullable ImageLoadCallback callback) {
        // Defaults for a plain view load: URL resizing on, 2048 as the bitmap size cap for both
        // requests, no blur, static decoding forced, no preview URL and no long-image mode.
        loadImageLowToHighRes(draweeView, null, uri, true, 2048.0f, false, 0,
                true, false, 0.0f, null, null, callback, 2048.0f,
                false, 0.0f);
    }

    @Override
    public void loadAnimatedImage(@NonNull DraweeView draweeView, @Nullable String uri, @Nullable ImageLoadCallback callback) {
        // Same as loadImage except that static decoding is not forced, so animated formats keep
        // their frames. Resizing follows animatedImageUriMutable.
        loadImageLowToHighRes(draweeView, null, uri, animatedImageUriMutable, 2048.0f, false,
                0, false, false, 0.0f, null, null,
                callback, 2048.0f, false, 0.0f);
    }

    @Override
    public void loadBlurImage(@NonNull DraweeView draweeView, @Nullable String uri, int blurRadius) {
        // Same defaults as loadImage without a callback; a positive blurRadius attaches a
        // BlurPostprocessor, and 0 means no blur.
        loadImageLowToHighRes(draweeView, null, uri, true, 2048.0f, false, blurRadius,
                true, false, 0.0f, null, null, null, 2048.0f,
                false, 0.0f);
    }

    @Override
    public void loadImageLowToHighRes(@NonNull DraweeView draweeView, @Nullable String previewUri, @Nullable String uri,
                                      boolean resizeEnabled, float maxBitmapSize, boolean useNativeDownload,
                                      int blurRadius, boolean forceStaticImage, boolean useLastFrameForPreview,
                                      float longImageRatio, RectF region, ScalingUtils.ScaleType scaleType,
                                      @Nullable ImageLoadCallback callback, float previewMaxBitmapSize,
                                      boolean forceStatic, float longImageRatioDecodeOptions) {
        DraweeController controller = obtainController(draweeView, previewUri, uri, resizeEnabled, maxBitmapSize,
                useNativeDownload, blurRadius, forceStaticImage, useLastFrameForPreview, longImageRatio, region,
                scaleType, callback, previewMaxBitmapSize, forceStatic, longImageRatioDecodeOptions);
        // setController replaces any controller the view already had, so that request is detached
        // from this view.
        draweeView.setController(controller);
    }

    @Override
    public ImageRequestBuilder createBaseImageRequestBuilder(DraweeView draweeView, @Nullable String url,
                                                             boolean resizeEnabled, float maxBitmapSize,
                                                             boolean useNativeDownload, int blurRadius,
                                                             boolean forceStatic, boolean useLastFrameForPreview,
                                                             float longImageRatio, RectF region,
                                                             ScalingUtils.ScaleType scaleType) {
        // Without a default size, a view with no positive layout size and no max size yields 0x0,
        // so the request gets no ResizeOptions.
        Pair<Integer, Integer> pair = getViewSize(draweeView, 0, 0);
        return createBaseImageRequestBuilder(pair.first, pair.second, url, resizeEnabled, maxBitmapSize,
                useNativeDownload, blurRadius, forceStatic, useLastFrameForPreview, longImageRatio, region, scaleType);
    }

    @Deprecated
    @Override
    public ImageRequestBuilder createBaseImageRequestBuilder(DraweeView draweeView, @Nullable String url,
                                                             boolean resizeEnabled, float maxBitmapSize,
                                                             boolean useNativeDownload, int blurRadius,
                                                             boolean forceStatic, boolean useLastFrameForPreview,
                                                             float longImageRatio, RectF region,
                                                             ScalingUtils.ScaleType scaleType, int defWidth, int defHeight) {
        // defWidth and defHeight are kept unless the layout params give both dimensions as
        // positive. maxWidth and maxHeight are consulted only for a dimension that is still 0.
        Pair<Integer, Integer> pair = getViewSize(draweeView, defWidth, defHeight);
        return createBaseImageRequestBuilder(pair.first, pair.second, url, resizeEnabled, maxBitmapSize,
                useNativeDownload, blurRadius, forceStatic, useLastFrameForPreview, longImageRatio, region, scaleType);
    }

    @Override
    @SuppressLint("LogNotTimber")
    public ImageRequestBuilder createBaseImageRequestBuilder(int width, int height, String uri, boolean resizeEnabled,
                                                             float maxBitmapSize, boolean useNativeDownload,
                                                             int blurRadius, boolean forceStaticImage,
                                                             boolean useLastFrameForPreview, float longImageRatio,
                                                             RectF region, ScalingUtils.ScaleType scaleType) {
        // A null builder means "no request"; both loadImageLowToHighRes overloads then load the
        // other URL alone.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        Uri imageUri = Uri.parse(uri);
        imageUri.getQueryParameter("webpunableparams");
        String thumbnailStr = imageUri.getQueryParameter("thumbnail");

        boolean useUriThumbnail = !TextUtils.isEmpty(thumbnailStr);
        // When the URL already has a thumbnail parameter, its URL is not rewritten for the view
        // size. If the value contains "z", width and height are taken from it instead: for
        // example, thumbnail=300z200 gives width 300 and height 200, which then feed the
        // ResizeOptions below. A thumbnail value without "z" keeps the size passed in.
        if (resizeEnabled && !useUriThumbnail) {
            imageUri = ImageUrlUtils.resizeUri(imageUri, width, height, 0, "");
        } else if (useUriThumbnail && thumbnailStr.contains("z")) {
            // The app writes thumbnails as "WzH" (ImageUrlUtils.resizeUri, the browser's "1z1").
            String[] split = thumbnailStr.split("z");
            width = Integer.parseInt(split[0]);
            height = Integer.parseInt(split[1]);
        }

        // 仅网络图片使用原生下载
        if (!UriUtil.isNetworkUri(imageUri)) {
            useNativeDownload = false;
        }

        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(imageUri);
        // If either dimension is 0, for example a wrap_content view with no max size, no
        // ResizeOptions are set, so the image decodes at its full size. Debug builds log a
        // warning.
        if (width > 0 && height > 0) {
            ResizeOptions resizeOptions;
            if (longImageRatio > 0) {
                // maxBitmapSize is the decoded-size cap Fresco applies; every caller in this class
                // passes 2048.
                resizeOptions = new ResizeOptions(width, height, maxBitmapSize, 0.6666667f);
            } else {
                resizeOptions = new ResizeOptions(width, height, maxBitmapSize);
            }
            requestBuilder.setResizeOptions(resizeOptions);
        } else {
            if (AppUtils.isDebuggable()) {
                Log.w(TAG, "Missing size param for uri: " + imageUri);
            }
        }
        // autoRotate applies the orientation stored in the image, such as the EXIF tag of a camera
        // photo.
        requestBuilder.setRotationOptions(RotationOptions.autoRotate());
        if (!UriUtil.isNetworkUri(imageUri)) {
            // 本地图片启用缩略图预览
            requestBuilder.setLocalThumbnailPreviewsEnabled(true);
        }

        // 添加模糊后处理器
        if (blurRadius > 0) {
            // Fresco runs the postprocessor on the decoded bitmap before it is delivered.
            BlurPostprocessor postprocessor = new BlurPostprocessor(blurRadius);
            requestBuilder.setPostprocessor(postprocessor);
        }

        ImageDecodeOptions decodeOptions = ImageImpl.DECODE_OPTIONS;
        // Custom options are built only when static decoding is forced or long-image mode is on.
        // For example, loadAnimatedImage passes false and 0, so the shared defaults apply and
        // animation is kept.
        if (forceStaticImage || longImageRatio > 0.0f) {
            ImageDecodeOptionsBuilder decodeOptionsBuilder = new ImageDecodeOptionsBuilder<>();
            // Copying the shared defaults first means only the static and last-frame flags differ
            // from them.
            decodeOptionsBuilder.setFrom(decodeOptions);
            decodeOptionsBuilder.setForceStaticImage(forceStaticImage);
            decodeOptionsBuilder.setUseLastFrameForPreview(useLastFrameForPreview);
            decodeOptions = decodeOptionsBuilder.build();
        }
        requestBuilder.setImageDecodeOptions(decodeOptions);

        return requestBuilder;
    }

    /**
     * 以previewUri为预览图、uri为原图加载，结果通过callback在callbackExecutor上回调，
     * callbackExecutor为空时使用主线程
     */
    @Override
    public DataSource loadImageLowToHighRes(@Nullable String previewUri, @Nullable String uri,
                                            boolean useNativeDownload, int blurRadius, @Nullable ImageLoadCallback callback,
                                            Executor callbackExecutor) {
        // For color listeners, both URLs are first passed through withNosParameter, so the
        // requests fetch the rewritten URLs.
        if (callback instanceof IImage.ColorListener) {
            previewUri = ImageMainColorManager.withNosParameter(previewUri);
            uri = ImageMainColorManager.withNosParameter(uri);
        }

        // With no view the size is 0x0, so neither request has ResizeOptions. Both force static
        // decoding, so an animated source yields one frame.
        ImageRequestBuilder previewUriRequestBuilder = createBaseImageRequestBuilder(null, previewUri, true,
                2048.0f, useNativeDownload, blurRadius, true, false, 0.0f, null, null);
        ImageRequest previewImageRequest = previewUriRequestBuilder == null ? null : previewUriRequestBuilder.build();

        ImageRequestBuilder requestBuilder = createBaseImageRequestBuilder(null, uri, true, 2048.0f,
                useNativeDownload, blurRadius, true, false, 0.0f, null, null);
        ImageRequest imageRequest = requestBuilder == null ? null : requestBuilder.build();

        // A lone preview URL is promoted to the main request, so it still loads.
        if (imageRequest == null) {
            imageRequest = previewImageRequest;
            previewImageRequest = null;
        }

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        Supplier<DataSource<CloseableReference<CloseableImage>>> supplier = null;
        if (imageRequest != null) {
            supplier = imagePipeline.getDataSourceSupplier(imageRequest, null, ImageRequest.RequestLevel.FULL_FETCH);
        }

        // Fresco's IncreasingQualityDataSourceSupplier takes suppliers from highest quality first,
        // so the full image is at index 0 and the preview at index 1. The resulting source can
        // deliver the preview first, and the full image then supersedes it.
        if (supplier != null && previewImageRequest != null) {
            List<Supplier<DataSource<CloseableReference<CloseableImage>>>> list;
            list = new ArrayList<>(2);
            list.add(supplier);
            Supplier<DataSource<CloseableReference<CloseableImage>>> lowResSupplier = imagePipeline.getDataSourceSupplier(
                    previewImageRequest, null, ImageRequest.RequestLevel.FULL_FETCH);
            list.add(lowResSupplier);

            supplier = IncreasingQualityDataSourceSupplier.create(list);
        }
        // When neither URL produced a request, a failed supplier still gives the subscriber a data
        // source, so the callback receives onFailure with this NullPointerException as the cause.
        if (supplier == null) {
            supplier = DataSources.getFailedDataSourceSupplier(new NullPointerException("No image request was specified!"));
        }
        // onSubmit is sent with an empty id and a null caller context before the data source is
        // created.
        if (callback != null) {
            callback.onSubmit("", null);
        }
        DataSource<CloseableReference<CloseableImage>> dataSource = supplier.get();

        if (callbackExecutor == null) {
            // Fresco's UI-thread immediate executor runs the callback inline when already on the
            // main thread, and otherwise posts it there.
            callbackExecutor = UiThreadImmediateExecutorService.getInstance();
        }
        // The same executor is stored in the subscriber, where BitmapPostTask later uses it for
        // the main-color lookup.
        dataSource.subscribe(new BitmapResultSubscriber(this, callback, callbackExecutor), callbackExecutor);

        // Returned so the caller can close it, which cancels the load and its callbacks.
        return dataSource;
    }

    @Override
    public DataSource loadImage(@Nullable String uri, ImageLoadCallback callback) {
        return loadImageLowToHighRes(null, uri, false, 0, callback, null);
    }

    @Override
    public DataSource loadBlurImage(@Nullable String uri, int blurRadius, ImageLoadCallback callback) {
        return loadImageLowToHighRes(null, uri, false, blurRadius, callback, null);
    }

    public DraweeController obtainController(String uri, boolean forceStaticImage,
                                             Runnable staticImageFinished) {

        // Uses the view-based overload with a null view, so the size is 0x0 and URL resizing is
        // off. The runnable fires after the final image is set, whether or not static decoding was
        // forced.
        return obtainController(null, null, uri, false, 2048, false, 0,
                forceStaticImage, false, 0, null,
                null, new ImageLoadCallback() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        if (staticImageFinished != null) {
                            staticImageFinished.run();
                        }
                    }
                }, 2048, forceStaticImage, 0);
    }

    @Override
    public DraweeController obtainController(int width, int height, @Nullable String previewUri, @Nullable String uri,
                                            boolean resizeEnabled, float maxBitmapSize, boolean useNativeDownload,
                                            int blurRadius, boolean forceStaticImage,
                                            boolean useLastFrameForPreview, float longImageRatio, RectF viewRect,
                                            ScalingUtils.ScaleType scaleType,
                                            @Nullable ImageLoadCallback callback, float previewMaxBitmapSize,
                                            boolean forceStatic, float longImageRatioDecodeOptions) {
        // With a null view, the reporting step in onFinalImageSet receives null as the view.
        return obtainControllerInternal(null, width, height, previewUri, uri, resizeEnabled,
                maxBitmapSize, useNativeDownload, blurRadius, forceStaticImage, useLastFrameForPreview,
                longImageRatio, viewRect, scaleType, callback, previewMaxBitmapSize, forceStatic,
                longImageRatioDecodeOptions);
    }

    @Override
    public DraweeController obtainController(DraweeView draweeView, @Nullable String previewUri, @Nullable String uri,
                                             boolean resizeEnabled, float maxBitmapSize, boolean useNativeDownload,
                                             int blurRadius, boolean forceStaticImage,
                                             boolean useLastFrameForPreview, float longImageRatio, RectF viewRect,
                                             ScalingUtils.ScaleType scaleType,
                                             @Nullable ImageLoadCallback callback, float previewMaxBitmapSize,
                                             boolean forceStatic, float longImageRatioDecodeOptions) {
        // The size is taken from the view's layout params, or from its max size; see getViewSize.
        Pair<Integer, Integer> pair = getViewSize(draweeView, 0, 0);
        return obtainControllerInternal(draweeView, pair.first, pair.second, previewUri, uri, resizeEnabled,
                maxBitmapSize, useNativeDownload, blurRadius, forceStaticImage, useLastFrameForPreview,
                longImageRatio, viewRect, scaleType, callback, previewMaxBitmapSize, forceStatic,
                longImageRatioDecodeOptions);
    }

    /**
     * Example: layout params of 200x100 give (200, 100). match_parent (-1) and wrap_content (-2)
     * are not positive, so the defaults stay. A dimension still at 0 then falls back to the view's
     * max size, which is reset to 0 when it is negative or Integer.MAX_VALUE (no limit set). Both
     * layout dimensions must be positive for either to be used.
     */
    private Pair<Integer, Integer> getViewSize(DraweeView draweeView, int defWidth, int defHeight) {
        int width = defWidth;
        int height = defHeight;

        if (draweeView != null) {
            ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
            if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
                width = layoutParams.width;
                height = layoutParams.height;
            }

            // 控件有maxHeight、maxWidth属性时使用
            if (width == 0) {
                width = draweeView.getMaxWidth();
                if (width < 0 || width >= Integer.MAX_VALUE) {
                    width = 0;
                }
            }
            if (height == 0) {
                height = draweeView.getMaxHeight();
                if (height < 0 || height >= Integer.MAX_VALUE) {
                    height = 0;
                }
            }
        }
        return new Pair<>(width, height);
    }

    private DraweeController obtainControllerInternal(DraweeView draweeView, int width, int height,
                                                     @Nullable String previewUri, @Nullable String uri,
                                                     boolean resizeEnabled, float maxBitmapSize,
                                                     boolean useNativeDownload,
                                                     int blurRadius, boolean forceStaticImage,
                                                     boolean useLastFrameForPreview, float longImageRatio, RectF viewRect,
                                                     ScalingUtils.ScaleType scaleType,
                                                     @Nullable ImageLoadCallback callback, float previewMaxBitmapSize,
                                                     boolean forceStatic, float longImageRatioDecodeOptions) {
        if (callback instanceof IImage.ColorListener) {
            previewUri = ImageMainColorManager.withNosParameter(previewUri);
            uri = ImageMainColorManager.withNosParameter(uri);
        }

        // The preview request uses its own size cap, static flag and long-image ratio
        // (previewMaxBitmapSize, forceStatic, longImageRatioDecodeOptions), while the main request
        // below uses maxBitmapSize, forceStaticImage and longImageRatio.
        ImageRequestBuilder previewUriRequestBuilder = createBaseImageRequestBuilder(width, height, previewUri, resizeEnabled,
                previewMaxBitmapSize, useNativeDownload, blurRadius, forceStatic,
                useLastFrameForPreview, longImageRatioDecodeOptions,
                viewRect, scaleType);
        ImageRequest previewImageRequest = previewUriRequestBuilder == null ? null : previewUriRequestBuilder.build();

        ImageRequestBuilder requestBuilder = createBaseImageRequestBuilder(width, height, uri, resizeEnabled,
                maxBitmapSize, useNativeDownload, blurRadius, forceStaticImage,
                useLastFrameForPreview, longImageRatio,
                viewRect, scaleType);
        ImageRequest imageRequest = requestBuilder == null ? null : requestBuilder.build();

        if (imageRequest == null) {
            // 只有预览图时直接作为主图加载
            imageRequest = previewImageRequest;
            // Clearing the preview keeps the same request from being set as both the low-res and
            // the main request.
            previewImageRequest = null;
        }

        final String uriStackTrace = mVelvoRixHelper.getThreadStackTrace();
        // Each event calls the base implementation, then forwards to the caller's callback when
        // one was given. This wrapper is what lets reporting and color lookup run even for null
        // callbacks.
        ImageLoadCallback imageListener = new ImageLoadCallback() {

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Reporting runs before the caller's onFinalImageSet.
                mVelvoRixHelper.onImageSet(draweeView, imageInfo, animatable, uriStackTrace);

                if (callback != null) {
                    callback.onFinalImageSet(id, imageInfo, animatable);
                }

                // The color step runs after the caller's onFinalImageSet. If the image info
                // carries no "uri_source" extra, onFinalImageSetWithColor is not called from here.
                if (callback instanceof IImage.ColorListener) {
                    Uri uriSource = (Uri) imageInfo.getExtras().get("uri_source");
                    if (uriSource != null) {
                        UiThreadImmediateExecutorService mainThreadService = UiThreadImmediateExecutorService.getInstance();
                        // No bitmap is passed, only the image info. The main-thread executor is
                        // handed to fetchMainColor for the result callbacks.
                        ImageMainColorManager.fetchMainColor(uriSource, imageInfo, null,
                                mainThreadService, new MainColorCallback() {

                                    // On failure the listener still gets a color callback, with
                                    // null color info.
                                    @Override
                                    public void onFailure() {
                                        ((IImage.ColorListener) callback).onFinalImageSetWithColor(id, imageInfo,
                                                animatable, null);
                                    }

                                    @Override
                                    public void onSuccess(@NonNull String colorValue) {
                                        ImageMainColorInfo imageMainColorInfo = ImageMainColorInfo.parseColorInfo(colorValue);
                                        ((IImage.ColorListener) callback).onFinalImageSetWithColor(id, imageInfo,
                                                animatable, imageMainColorInfo);

                                        // Success is logged only when the parsed info has a left
                                        // color; the listener is notified in either case.
                                        if (imageMainColorInfo.getLeftColor() != null) {
                                            ImageColorLogger.logSuccess(uriSource.toString());
                                        }

                                    }

                        });
                    }
                }
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
                if (callback != null) {
                    callback.onIntermediateImageSet(id, imageInfo);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                if (callback != null) {
                    callback.onFailure(id, throwable);
                }
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
                if (callback != null) {
                    callback.onRelease(id);
                }
            }

            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
                if (callback != null) {
                    callback.onSubmit(id, callerContext);
                }
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
                if (callback != null) {
                    callback.onIntermediateImageFailed(id, throwable);
                }
            }

            @Override
            public void onBitmapPrepared(Bitmap bitmap, PlatformBitmapFactory bitmapFactory,
                                  ExecutorSupplier executorSupplier) {
                super.onBitmapPrepared(bitmap, bitmapFactory, executorSupplier);
                if (callback != null) {
                    callback.onBitmapPrepared(bitmap, bitmapFactory, executorSupplier);
                }
            }

            @Override
            public void onBitmapProcessed(Bitmap bitmap, PlatformBitmapFactory bitmapFactory,
                                  ExecutorSupplier executorSupplier) {
                super.onBitmapProcessed(bitmap, bitmapFactory, executorSupplier);
                if (callback != null) {
                    callback.onBitmapProcessed(bitmap, bitmapFactory, executorSupplier);
                }
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, PlatformBitmapFactory bitmapFactory,
                                  ExecutorSupplier executorSupplier) {
                super.onBitmapLoaded(bitmap, bitmapFactory, executorSupplier);
                if (callback != null) {
                    callback.onBitmapLoaded(bitmap, bitmapFactory, executorSupplier);
                }
            }
        };
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        // The low-res request may be null, in which case the controller loads only the main
        // request.
        return controllerBuilder.setLowResImageRequest(previewImageRequest).setImageRequest(imageRequest)
                .setControllerListener(imageListener).build();
    }

    @Override
    public void init(Context context, ImageCacheConfig config) {
        // Every setting in ImageCacheConfig, including the pipeline configurer and the
        // animated-URL flag, is forwarded to the private init.
        init(context, config.getRootPath(), config.getDirectoryName(),
                config.getCdns(), config.getDomain(),
                config.getDimensionParamKey(), config.getDimensionSeparator(),
                config.getDiskCacheSize(), config.getMemoryCacheSize(),
                config.getMemoryCacheDivisor(), config.getBuilderConfigurer(),
                config.isEnabled());
    }

    @Override
    public void init(Context context, String cacheRootPath, String cacheDirectoryName,
                     HashSet<String> cdnSet, String cdnDomain,
                     @NonNull String dimensionParamKey, @NonNull String dimensionSeparator) {
        // Zero sizes and divisor select the defaults in the private init: Fresco's own disk limits
        // and a bitmap cache computed from the heap. There is no configurer, and
        // animatedImageUriMutable is false.
        init(context, cacheRootPath, cacheDirectoryName, cdnSet, cdnDomain,
                dimensionParamKey, dimensionSeparator, 0, 0,
                0, null, false);
    }

    private void init(Context context, String cacheRootPath, String cacheDirectoryName,
                      HashSet<String> cdnSet, String cdnDomain,
                      String dimensionParamKey, String dimensionSeparator,
                      long maxDiskCacheSize, final int maxMemoryCacheSize,
                      final int memoryCacheAllocateDivisor,
                      @Nullable Function1<ImagePipelineConfig.Builder, Unit> imagePipelineConfigBuilderConfigurer,
                      boolean animatedImageUriMutable) {
        if (TextUtils.isEmpty(cacheDirectoryName)) {
            cacheDirectoryName = "ImageCache";
        }
        if (dimensionParamKey == null) {
            dimensionParamKey = "";
        }
        if (TextUtils.isEmpty(dimensionSeparator)) {
            // An empty separator is replaced by a fixed placeholder string before it reaches
            // CacheKeyBase, CdnCacheKeyFactory and RequestMonitorListener.
            dimensionSeparator = "#illegal$separator#";
        }

        this.animatedImageUriMutable = animatedImageUriMutable;
        // The supplier resolves the root directory only when Fresco first asks for it.
        final String cacheRootPathFinal = cacheRootPath;
        DiskCacheConfig.Builder diskCacheConfigBuilder = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPathSupplier(new Supplier<File>() {
                    @Override
                    public File get() {
                        return new File(cacheRootPathFinal);
                    }
                })
                .setBaseDirectoryName(cacheDirectoryName)
                .setCacheEventListener(new BaseCacheEventListener() {
                    @Override
                    public void onEviction(CacheEvent cacheEvent) {
                        ImageMainColorManager.removeMainColor(cacheEvent.getResourceId());
                    }

                    @Override
                    public void onCleared() {
                        ImageMainColorManager.clearColorCache();
                    }
                });

        // Example: 5 MB sets both the normal and the low-space limit to 5 MB, while the
        // very-low-space limit keeps Fresco's default because 5 MB is not under 2 MB. 1 MB sets
        // all three, and 50 MB sets only the normal limit.
        if (maxDiskCacheSize > 0) {
            diskCacheConfigBuilder.setMaxCacheSize(maxDiskCacheSize);
            if (maxDiskCacheSize < LOW_DISK_CACHE_SIZE) {
                diskCacheConfigBuilder.setMaxCacheSizeOnLowDiskSpace(maxDiskCacheSize);
            }
            if (maxDiskCacheSize < MIN_DISK_CACHE_SIZE) {
                diskCacheConfigBuilder.setMaxCacheSizeOnVeryLowDiskSpace(maxDiskCacheSize);
            }
        }

        ImageMainColorManager imageColorManager = ImageMainColorManager.INSTANCE;
        // The color manager gets its file path, trim registry and CDN-aware key factory only when
        // it is enabled.
        if (imageColorManager.isEnabled()) {
            imageColorManager.setCacheFilePath(cacheRootPath);
            imageColorManager.setTrimmableRegistry(new MemoryTrimmableRegistry() {
                @Override
                public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                    sMemoryTrimmables.add(trimmable);
                }

                @Override
                public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                    sMemoryTrimmables.remove(trimmable);
                }
            });
            imageColorManager.setCacheKeyFactory(new CdnCacheKeyFactory(cdnSet, cdnDomain, dimensionParamKey, dimensionSeparator));
        }

        // Downsampling lets the ResizeOptions set in createBaseImageRequestBuilder shrink images
        // during decode. The cache key factory uses the same CDN settings as the color manager and
        // the monitor listener.
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(diskCacheConfigBuilder.build())
                .setDownsampleEnabled(true)
                .setCacheKeyFactory(new CacheKeyBase(cdnSet, cdnDomain, dimensionParamKey, dimensionSeparator))
                .setNetworkFetcher(new OkHttpNetworkFetcher(ServiceFacade.getService(INetworkService.class).getOkHttpClient()))
                .setMemoryTrimmableRegistry(new MemoryTrimmableRegistry() {
                    @Override
                    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                        sMemoryTrimmables.add(trimmable);
                    }

                    @Override
                    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                        sMemoryTrimmables.remove(trimmable);
                    }
                })
                .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                    // An explicit size wins. Otherwise the heap is measured from getMemoryClass in
                    // bytes: for example, 256 MB is 268435456, which is at least 64 MB, so the
                    // result is a sixth of it (44739242 bytes), or an eighth when the device level
                    // is 3. A 24 MB heap gets 2 MB, and a 48 MB heap gets 4 MB.
                    private int computeMaxCacheSize() {
                        if (maxMemoryCacheSize > 0) {
                            return  maxMemoryCacheSize;
                        }
                        ActivityManager activityManager =
                                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        int memoryClass = Math.min(activityManager.getMemoryClass() * 1024 * 1024, Integer.MAX_VALUE);

                        if (memoryClass < MIN_MEMORY_CACHE_BASELINE) {
                            return 2 * 1024 * 1024;
                        } else if (memoryClass < LOW_MEMORY_CACHE_BASELINE) {
                            return 4 * 1024 * 1024;
                        } else {
                            int divisor = memoryCacheAllocateDivisor;
                            if (divisor <= 0) {
                                divisor = AppContext.getInstance().getDeviceLevel() == 3 ? 8 : 6;
                            }
                            return memoryClass / divisor;
                        }
                    }

                    @Override
                    public MemoryCacheParams get() {
                        // The cache is bounded only by total bytes and 256 entries; the eviction
                        // queue and the single-entry size are left unlimited.
                        int maxSize = computeMaxCacheSize();
                        return new MemoryCacheParams(maxSize,
                                256,
                                Integer.MAX_VALUE,
                                Integer.MAX_VALUE,
                                Integer.MAX_VALUE);
                    }
                });

        HashSet<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new RequestLoggingListener());
        //自定义的一些Trace逻辑
        requestListeners.add(new RequestMonitorListener(cdnSet, cdnDomain, dimensionParamKey, dimensionSeparator));
        // Both listeners observe every pipeline request; RequestMonitorListener gets the same CDN
        // settings as the cache keys.
        builder.setRequestListeners(requestListeners);
        builder.setImageCacheStatsTracker(new ImageCacheTracker());

        if (imagePipelineConfigBuilderConfigurer != null) {
            // The caller's configurer runs after all settings above, so it can override any of
            // them.
            imagePipelineConfigBuilderConfigurer.invoke(builder);
        }

        // 通过ReLinker加载so
        if (!NativeLoader.isInitialized()) {
            // Installed only if no delegate exists yet, so a later init keeps the first one. Each
            // library is loaded through ReLinker with the app context; flags are ignored, and true
            // is returned whenever ReLinker returns normally.
            NativeLoader.init(new NativeLoaderDelegate() {
                @Override
                public boolean loadLibrary(String libraryName, int flags) {
                    ReLinker.loadLibrary(AppContext.getInstance(), libraryName);
                    return true;
                }

                @Override
                public int getSoSourcesVersion() {
                    return 0;
                }

                @Override
                public String getLibraryPath(String libraryName) {
                    return null;
                }
            });
        }
        // Fresco is initialized last, with the finished config. Every load method depends on this,
        // and the per-request stats tracker is set just above.
        Fresco.initialize(context, builder.build());
        FLogDefaultLoggingDelegate.getInstance().setApplicationTag(TAG);
    }

    @Override
    public void clearMemoryCache() {
        Fresco.getImagePipeline().clearMemoryCaches();
        // Disk caches are not touched; see clearDiskCache.
        ImageMainColorManager.clearMemoryCache();
    }

    @Override
    public boolean downloadImage(String uri, File file) {
        return downloadImage(uri, file, false);
    }

    @Override
    public boolean downloadImage(String uri, File file, boolean forceDelete) {
        // A non-empty existing file counts as success without a download. This check comes before
        // the URL check, so an empty URL still returns true when such a file exists.
        if (file.exists() && file.length() > 0 && !forceDelete) {
            return true;
        }
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        if (forceDelete && file.exists()) {
            file.delete();
        }

        Uri imageUri = Uri.parse(uri);
        file = FileUtils2.truncateFileName(file);
        // File URIs are copied locally instead of being downloaded.
        if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            File srcFile = new File(imageUri.getPath());
            return FileUtils2.copyFile(srcFile, file, false);
        }
        BaseRequest<DownloadRequest2> request = null;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            request = new DownloadRequest2(uri, -1L);
            HttpResponse response = request.execute2();
            // Only status 200 with a non-text content type writes a file. A text type, for example
            // an HTML error page, or any other status returns false.
            if (response.getStatusCode() == 200) {
                String contentType = response.getContentType();
                if (contentType == null || (!contentType.toLowerCase().startsWith("text"))) {
                    is = response.getBody().byteStream();
                    // Bytes go to a ".tmp" sibling that is renamed onto the target only after the
                    // copy completes, so the target does not hold a partly written download. If
                    // the rename fails, the temporary file is deleted and false is returned.
                    File tempFile = new File(file.getAbsolutePath() + ".tmp");
                    byte[] buffer = new byte[8192];
                    os = new FileOutputStream(tempFile);
                    int read = 0;
                    while ((read = is.read(buffer)) != -1) {
                        os.write(buffer, 0 , read);
                    }
                    is.close();
                    os.close();
                    if (!tempFile.renameTo(file)) {
                        tempFile.delete();
                        return false;
                    }
                    return true;
                }
            }
        } catch (BaseCheckedException|IOException e) {
            // Network and I/O errors are printed and end in the false return below.
            e.printStackTrace();
        } finally {
            // The request is cancelled and both streams are closed quietly on every path,
            // including after the explicit closes on success.
            if (request != null) {
                request.cancel();
            }
            CrashLogUtils.closeQuietly(is);
            CrashLogUtils.closeQuietly(os);
        }
        return false;
    }

    @Override
    public void downloadImageAndAddToGallery(Context context, String uri, File file, String name) {
         // The download runs on Fresco's background executor; the method returns before it
         // finishes.
         Fresco.getImagePipeline().getConfig().getExecutorSupplier()
                 .forBackgroundTasks()
                 .execute(new GalleryDownloadTask(this, uri, file, context, name));
    }

    @Override
    public long getDiskCacheSize() {
        long size = Fresco.getImagePipeline().getUsedDiskCacheSize();

        return size;
    }

    @Override
    public void isInCache(String url, final IImage.CacheCheckCallback callback) {
        // Resizing is off, so the URL is checked as given. An empty URL gives a null builder, and
        // then the callback is not called at all.
        ImageRequestBuilder builder = createBaseImageRequestBuilder(null, url, false, 2048.0f, false
        , 0, false, false, LONG_IMAGE_RATIO, null, null);
        if (builder != null) {
            ImageRequest request = builder.build();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();

            // The bitmap memory cache is checked synchronously, and a hit answers at once on the
            // calling thread. The disk check is asynchronous, and its answer arrives on the
            // UI-thread executor.
            if (!imagePipeline.isInBitmapMemoryCache(request)) {
                DataSource<Boolean> isInDiskCacheSource = imagePipeline.isInDiskCache(request);
                DataSubscriber<Boolean> subscriber =
                        new BaseDataSubscriber<Boolean>() {
                            @Override
                            protected void onNewResultImpl(DataSource<Boolean> dataSource) {
                                boolean isInCache = dataSource.getResult().booleanValue();
                                callback.onResult(isInCache);
                            }

                            @Override
                            protected void onFailureImpl(DataSource<Boolean> dataSource) {
                                callback.onResult(false);
                            }
                        };
                isInDiskCacheSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
            } else {
                callback.onResult(true);
            }
        }
    }

    @Override
    public void blur(Bitmap bitmap, int blurRadius) {
        BlurPostprocessor blur = new BlurPostprocessor(blurRadius);
        blur(bitmap, blur);
    }

    /**
     * The caller's bitmap is blurred either way. An ARGB_8888 bitmap is processed in place. Any
     * other config is blurred into a new bitmap from Fresco's factory, and its pixels are copied
     * back: a 1080x1920 bitmap needs an int buffer of 2073600 entries, about 8 MB. The temporary
     * reference is closed in finally.
     */
    public void blur(Bitmap bitmap, BlurPostprocessor postprocessor) {
        Bitmap.Config config = bitmap.getConfig();
        if (config != Bitmap.Config.ARGB_8888) {
            PlatformBitmapFactory factory = Fresco.getImagePipelineFactory().getPlatformBitmapFactory();
            CloseableReference<Bitmap> blurred = postprocessor.process(bitmap, factory);
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                blurred.get().getPixels(pixels, 0, width, 0, 0, width, height);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            } finally {
                CloseableReference.closeSafely(blurred);
            }
        } else {
            postprocessor.process(bitmap);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_RUNNING_CRITICAL is 15, so 15 and every higher level (UI hidden, background,
        // moderate, complete) trim the caches. RUNNING_MODERATE and RUNNING_LOW are ignored.
        if(level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            trimMemoryCache();
        }
    }

    @Override
    public void trimMemoryCache() {
        // Each registered trimmable, from Fresco and the color manager, is trimmed as if the
        // system were low on memory while the app is in the foreground.
        for (int i = 0, len = sMemoryTrimmables.size(); i < len; i++) {
            MemoryTrimmable memoryTrimmable = sMemoryTrimmables.get(i);
            memoryTrimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
        }
    }

    @Override
    public void clearDiskCache() {
        // The cache event listener set in init receives onCleared and clears the main-color cache
        // too.
        Fresco.getImagePipeline().clearDiskCaches();
    }

    /**
     * Timestamps are taken from elapsedRealtime: fetchStartTime in fetch, responseTime in
     * onResponse and fetchEndTime in onFetchCompletion. getExtraMap reports the differences
     * between them.
     */
    private static class TimedFetchState extends FetchState {

        long fetchStartTime;
        long responseTime;
        long fetchEndTime;

        TimedFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
            super(consumer, producerContext);
        }
    }

    /**
     * Network fetcher that uses OkHttp as a backend.
     */
    private static class OkHttpNetworkFetcher extends BaseNetworkFetcher<TimedFetchState> {

        /**
         * The OkHttp dispatcher's executor, used to cancel calls when the cancellation request
         * arrives on the main thread.
         */
        private Executor callbackExecutor;

        OkHttpNetworkFetcher(OkHttpClient okHttpClient) {
            this(okHttpClient.dispatcher().executorService());
        }

        OkHttpNetworkFetcher(Executor callbackExecutor) {
            this.callbackExecutor = callbackExecutor;
        }

        /**
         * A cancelled call is reported as a cancellation rather than a failure, so Fresco does not
         * treat it as an error.
         */
        private void notifyFailure(Call call, Exception e, NetworkFetcher.Callback callback) {
            if (call.isCanceled()) {
                callback.onCancellation();
            } else {
                callback.onFailure(e);
            }
        }

        @Override
        public TimedFetchState createFetchState(
                Consumer<EncodedImage> consumer, ProducerContext producerContext) {
            return new TimedFetchState(consumer, producerContext);
        }

        @SuppressWarnings("FutureReturnValueIgnored")
        @Override
        public void fetch(final TimedFetchState fetchState, final NetworkFetcher.Callback callback) {
            fetchState.fetchStartTime = SystemClock.elapsedRealtime();
            try {
                // With no connection the fetch fails at once with an IOException, and no call is
                // created.
                if (!DeviceInfoUtils.isNetworkConnected()) {
                    callback.onFailure(new IOException("Fetch disabled"));
                    return;
                }
                final Uri uri = fetchState.getUri();
                Call call = ServiceFacade.getService(INetworkService.class).getImageCall(uri.toString());
                enqueueCall(fetchState, callback, call);
            } catch (Exception e) {
                callback.onFailure(e);
            }
        }

        void enqueueCall(final TimedFetchState fetchState,
                         final NetworkFetcher.Callback callback,
                         final Call call) {
            // 在主线程请求取消时，切换到后台执行器取消请求
            fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
                @Override
                public void onCancellationRequested() {
                    // Off the main thread, the call is cancelled directly.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        call.cancel();
                    } else {
                        callbackExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                call.cancel();
                            }
                        });
                    }
                }
            });
            // The call runs asynchronously; its callbacks arrive on OkHttp threads.
            call.enqueue(
                    new okhttp3.Callback() {
                        @Override
                        public void onResponse(Call call, final Response response) {
                            fetchState.responseTime = SystemClock.elapsedRealtime();
                            final ResponseBody body = response.body();
                            try {
                                // Non-2xx responses fail, or are reported as a cancellation if the
                                // call was cancelled meanwhile.
                                if (!response.isSuccessful()) {
                                    notifyFailure(
                                            call,
                                            new IOException("Unexpected HTTP code " + response),
                                            callback);
                                    return;
                                }

                                String contentType = response.header("Content-Type");

                                // A content type starting with "text" in any letter case, such as
                                // "text/html", is rejected as not being an image.
                                if (contentType != null && contentType.toLowerCase().startsWith("text")) {
                                    notifyFailure(
                                            call,
                                            new IOException("Unexpected Content-Type " + response),
                                            callback);
                                } else {
                                    // 处理cdn resp中Image mainColor
                                    if (ImageMainColorManager.INSTANCE.isEnabled()) {

                                        String cdnMainColor = response.header("");
                                        if (cdnMainColor != null) {
                                            ImageMainColorManager.logDebug("fetch image mainColor: " +
                                                    cdnMainColor + " url: " +
                                                    fetchState.getUri()
                                                            .toString());

                                            // The color value from the response header is cached
                                            // under the request URL string.
                                            ImageMainColorManager.cacheMainColorForUrl(fetchState.getUri().toString(), cdnMainColor);
                                        } else {
                                            ImageMainColorManager.logCdnHeaders(response, fetchState.getUri().toString());
                                        }
                                    }
                                    // Fresco reads the stream within onResponse, so the finally
                                    // block closes the body only after the bytes are consumed.
                                    // OkHttp reports an unknown length as -1, and that value is
                                    // passed through.
                                    callback.onResponse(
                                            body.byteStream(),
                                            (int) body.contentLength());
                                }
                            } catch (Exception e) {
                                notifyFailure(call, e, callback);
                            } finally {
                                // A failure to close the body is only logged; it does not change
                                // the result already reported.
                                try {
                                    body.close();
                                } catch (Exception e) {
                                    FLog.w("OkHttpNetworkFetcher", "Exception when closing response body", e);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            notifyFailure(call, e, callback);
                        }
                    });
        }

        @Override
        public Map<String, String> getExtraMap(TimedFetchState fetchState, int byteSize) {
            Map<String, String> extraMap = new HashMap<>(4);
            // Example: start 1000, response 1150 and end 1400 give queue_time 150, fetch_time 250
            // and total_time 400, in milliseconds.
            extraMap.put("queue_time", Long.toString(fetchState.responseTime - fetchState.fetchStartTime));
            extraMap.put("fetch_time",
                    Long.toString(fetchState.fetchEndTime - fetchState.responseTime));
            extraMap.put("total_time", Long.toString(fetchState.fetchEndTime - fetchState.fetchStartTime));
            extraMap.put("image_size", Integer.toString(byteSize));
            return extraMap;
        }

        @Override
        public void onFetchCompletion(TimedFetchState fetchState, int byteSize) {
            // Records the end time that the fetch_time and total_time durations in getExtraMap are
            // measured to.
            fetchState.fetchEndTime = SystemClock.elapsedRealtime();
        }

    }
}

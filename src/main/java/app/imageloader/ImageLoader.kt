/*
 * Wraps an image service looked up through ServiceLocator to load images into Fresco DraweeViews
 * with fixed defaults. init configures both the image SDK and that service with the same cache
 * path, cache name, host set and release domain, and also sets the loader path. No loading method
 * performs any of that setup itself. Loading runs load to loadWithListener to loadWithConfig to
 * loadLowToHighRes, then to the service's loadImageLowToHighRes. A single-image load passes no
 * low-resolution uri and reuses the main settings for the low-resolution ones.
 */
package app.imageloader

import android.app.Application
import android.graphics.RectF
import app.ServiceLocator
import app.domain.DomainConfig
import app.imageconfig.ImageSdkInitializer
import app.loader.ImageLoaderConfig
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.DraweeView
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixConfig
import image.cache.ImageCacheConfig
import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback

object ImageLoader {
    /**
     * Declared inside the object, so callers need ImageLoader in scope, for example through
     * with(ImageLoader), to call view.load(uri); it loads with no listener.
     */
    fun DraweeView<*>.load(uri: String?) {
        loadWithListener(this, uri)
    }

    /**
     *  这是全参方法
     *  @param draweeView 目标控件
     *  @param uri 资源
     *  @param maxBitmapSize 图片需要进行剪裁的尺寸（宽高的较大值超过 size 才能进行剪裁）
     *  @param retrievalDownloadFile 是否下载到本地，为 true 则直接返回可用的文件
     *  @param blurRadius 模糊半径
     *  @param forceStatic 是否加载静态图：如果是 gif 图片，当为 true，直接使用GIF的第一帧展示，如果为 false，则展示 gif
     *  @param useLastFrame 是否启用无缝切换能力，对 gif 类型的设置会生效
     *  @param detectRatio 图片预览高宽比，超过这个值就进行长图预览
     *  @param viewRect Rect 类型，图片预览的尺寸
     *  @param scaleType Fresco 的 scaleType
     *  @param novaControllerListener 回调监听
     */
    private fun loadWithConfig(
        draweeView: DraweeView<*>,
        uri: String?,
        uriMutable: Boolean,
        maxBitmapSize: Float,
        retrievalDownloadFile: Boolean,
        blurRadius: Int,
        forceStatic: Boolean,
        useLastFrame: Boolean,
        detectRatio: Float,
        viewRect: RectF?,
        scaleType: ScalingUtils.ScaleType?,
        novaControllerListener: ImageLoadCallback?
    ) {
        // With lowResUri null only the given uri is requested, and the low-resolution size, static
        // flag and ratio simply mirror the main ones.
        loadLowToHighRes(
            draweeView = draweeView,
            lowResUri = null,
            highResUri = uri,
            uriMutable = uriMutable,
            maxBitmapSize = maxBitmapSize,
            retrievalDownloadFile = retrievalDownloadFile,
            blurRadius = blurRadius,
            forceStatic = forceStatic,
            useLastFrame = useLastFrame,
            detectRatio = detectRatio,
            viewRect = viewRect,
            scaleType = scaleType,
            novaControllerListener = novaControllerListener,
            maxBitmapSizeLow = maxBitmapSize,
            forceStaticLow = forceStatic,
            detectRatioLow = detectRatio
        )
    }

    private fun loadLowToHighRes(
        draweeView: DraweeView<*>,
        lowResUri: String?,
        highResUri: String?,
        uriMutable: Boolean,
        maxBitmapSize: Float,
        retrievalDownloadFile: Boolean,
        blurRadius: Int,
        forceStatic: Boolean,
        useLastFrame: Boolean,
        detectRatio: Float,
        viewRect: RectF?,
        scaleType: ScalingUtils.ScaleType?,
        novaControllerListener: ImageLoadCallback?,
        maxBitmapSizeLow: Float,
        forceStaticLow: Boolean,
        detectRatioLow: Float
    ) {
        // The !! throws a NullPointerException if no IImage service is registered.
        ServiceLocator.getService(IImage::class.java)!!.loadImageLowToHighRes(
            draweeView,
            lowResUri,
            highResUri,
            uriMutable,
            maxBitmapSize,
            retrievalDownloadFile,
            blurRadius,
            forceStatic,
            useLastFrame,
            detectRatio,
            viewRect,
            scaleType,
            novaControllerListener,
            maxBitmapSizeLow,
            forceStaticLow,
            detectRatioLow
        )
    }

    fun init(context: Application, pathImage: String, pathImageLoader: String) {
        // Held in one set so the SDK initializer and the cache config below receive identical host
        // lists.
        val uriList = hashSetOf(
            "p1.images-a.example",
            "p2.images-a.example",
            "p3.images-a.example",
            "p4.images-a.example",
            "p5.images-a.example",
            "p11.images-a.example",
            "p31.images-a.example",
            "p1.images-b.example",
            "p5.media-c.example",
            "p6.media-c.example",
            "p2.photos-d.example"
        )
        // Default-constructed and passed only to the SDK initializer, not to the service's cache
        // config.
        val velvoRixConfig = VelvoRixConfig()
        ImageSdkInitializer.init(
            context,
            pathImage,
            "ImageCache",
            uriList,
            DomainConfig.getInstance().releaseDomain,
            "thumbnail",
            "z",
            config = velvoRixConfig
        )
        // Repeats the SDK initializer's arguments, so changing the path, cache name, hosts or
        // domain means editing both calls.
        ServiceLocator.getService(IImage::class.java)!!.init(
            context, ImageCacheConfig(
                pathImage,
                "ImageCache",
                uriList,
                DomainConfig.getInstance().releaseDomain,
                "thumbnail",
                "z"
            )
        )
        // The loader path is separate from the image cache path given above.
        ImageLoaderConfig.getInstance().setLoaderPath(pathImageLoader)
    }

    fun loadWithListener(
        draweeView: DraweeView<*>,
        uri: String?,
        novaControllerListener: ImageLoadCallback? = null
    ) {
        // The defaults are a mutable uri, no download, no blur, a 2048 crop threshold, GIFs shown
        // as their first frame, ratio 0, and no rect or scale type. By the KDoc, a 4000x3000 image
        // has a larger side above 2048 and may be cropped, while a 1920x1080 one is not.
        loadWithConfig(
            draweeView, uri, uriMutable = true,
            retrievalDownloadFile = false,
            blurRadius = 0,
            maxBitmapSize = 2048f,
            forceStatic = true, useLastFrame = false, detectRatio = 0F,
            viewRect = null as RectF?, scaleType = null as ScalingUtils.ScaleType?,
            novaControllerListener = novaControllerListener
        )
    }
}

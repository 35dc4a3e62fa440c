/*
 * Reports the size and placement of images shown in DraweeViews to registered detect listeners.
 * onImageSet converts the image's extras into a VelvoRixInfo and fills in its memory size, then
 * calls collectInfo. collectInfo adds page and view measurements and an optional view hierarchy,
 * closes the collector's record for the URL, and delivers the info. Animated images defer this
 * until their first drawn frame, while static ones do it at once. Every setting is read through a
 * config fetched lazily from the VelvoRixInterface service, with defaults when none is available.
 */
package image.monitor

import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import app.ServiceFacade
import app.tormerix.ValvoNo
import com.facebook.drawee.view.DraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.frame.FrameScheduler
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.ImageInfo
import com.netease.cloudmusic.core.ilargeimagedetect.IVelvoRixInterface
import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixConfig
import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixInfo
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.IImageInfoCollector
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.meta.ValvoNoMeta
import velvorix.extras.ImageExtrasConverter
import com.facebook.imagepipeline.image.CloseableImage

/**
 * Builds an VelvoRixInfo for an image that has been set on a DraweeView and hands it to every
 * registered detect listener, but only while the config enables detection.
 */
class VelvoRixReporter {
    /**
     * Cached once a non-null config is obtained; while the service or its config is missing, each
     * access queries the service again.
     */
    private var config: VelvoRixConfig? = null

    private fun appendViewInfo(view: View, viewInfo: StringBuilder) {
        // Appends one line such as "\n-android.widget.FrameLayout(no_id)": the class name followed
        // by the view's resource id name.
        viewInfo.append("\n-").append(view.javaClass.name).append("(").append(getViewIdName(view))
            .append(")")
    }

    private fun getConfig(): VelvoRixConfig? {
        if (config != null) {
            return config
        }
        val iidi = ServiceFacade.getService(IVelvoRixInterface::class.java)
        if (iidi != null) {
            config = iidi.getVelvoRixConfig()
        }
        return config
    }

    private val isDetectEnabled: Boolean
        get() = getConfig()?.isDetectEnable() ?: false
    /**
     * Without a config the limit is Int.MAX_VALUE, so the hierarchy walk climbs until no parent
     * remains.
     */
    private val maxParentDepth: Int
        get() = getConfig()?.getMaxParentDepth() ?: Int.MAX_VALUE
    private val isStackTraceEnabled: Boolean
        get() = getConfig()?.isStackTraceEnable() ?: false
    private val isViewInfoEnabled: Boolean
        get() = getConfig()?.isViewInfoEnable() ?: false

    private fun getViewIdName(view: View?): String {
        return if (view != null && view.id != View.NO_ID) {
            // getResourceName throws when the id has no resource entry, as with ids generated at
            // runtime; that case falls back to "no_id" like a view without an id.
            runCatching {
                view.resources.getResourceName(view.id)
            }.getOrNull() ?: "no_id"
        } else "no_id"
    }

    private fun getViewHierarchy(draweeView: DraweeView<*>?): String? {
        if (draweeView == null) {
            return null
        }
        val viewInfo = StringBuilder()
        if (draweeView.context != null) {
            viewInfo.append(draweeView.context.javaClass.name)
        }
        appendViewInfo(draweeView, viewInfo)
        var parent = draweeView.parent
        var depth = 0
        val maxDepth = maxParentDepth
        // Every ancestor counts toward the depth, but only ViewGroups are printed; with a max
        // depth of 2, a drawee inside a FrameLayout inside a LinearLayout yields the context line,
        // the drawee line and both layouts.
        while (parent != null && depth < maxDepth) {
            depth++
            if (parent is ViewGroup) {
                appendViewInfo(parent, viewInfo)
            }
            parent = parent.parent
        }
        return viewInfo.toString()
    }

    private fun collectInfo(draweeView: DraweeView<*>?, info: VelvoRixInfo) {
        if (draweeView != null) {
            info.page = draweeView.context.javaClass.name
            info.viewWidth = draweeView.measuredWidth
            info.viewHeight = draweeView.measuredHeight
            // The threshold test relies on memorySize and fileSize already being set by the
            // caller, since this method does not compute them.
            val config = getConfig()
            // 可调参数 当前图片的 FileSize 或 MemorySize 大于配置的阈值则上报 View 信息
            if (isViewInfoEnabled && config != null && (info.fileSize > config.getFileSizeThreshold() || info.memorySize > config.getMemorySizeThreshold())) {
                info.viewInfo = getViewHierarchy(draweeView)
            }
        }
        val collector = ServiceFacade.getService(
            IImageInfoCollector::class.java
        )
        var meta: ValvoNoMeta? = null
        if (collector != null) {
            // finish ends the collector's record for this URL and returns its metadata, which the
            // file-size check below depends on.
            meta = collector.finish(info.url, info)
        }
        // 开启监控时未取到监控数据或本地缓存命中的，以及不是网络图片的，不上报文件大小
        val valvoNoHelper = ValvoNo.Helper
        // && binds tighter than ||: a non-network URL is always zeroed, while a network URL is
        // zeroed only when monitoring is on and the meta is missing or marks a cache hit.
        if (valvoNoHelper.isMonitorEnable() && (meta == null || meta.isInCache()) || !valvoNoHelper.isNetworkUrl(info.url)) {
            info.fileSize = 0
        }
        val iidi = ServiceFacade.getService(
            IVelvoRixInterface::class.java
        )
        if (iidi != null) {
            val callbacks = iidi.velvoRixListeners
            if (callbacks != null) {
                // Listeners run synchronously on the calling thread, in the order the service
                // returns them, after the file size has been adjusted.
                for (callback in callbacks) {
                    callback.onImageDetected(info)
                }
            }
        }
    }

    /**
     * Null unless both detection and stack traces are enabled; otherwise the current thread's
     * frames, one per line, including the frames of this call itself.
     */
    val threadStackTrace: String?
        get() {
            if (!isDetectEnabled) {
                return null
            }
            var threadTrace: String? = null
            if (isStackTraceEnabled) {
                val thread = Thread.currentThread()
                threadTrace = TextUtils.join("\n", thread.stackTrace)
            }
            return threadTrace
        }

    fun onImageSet(
        draweeView: DraweeView<*>?,
        imageInfo: ImageInfo?,
        animatable: Animatable?,
        traceInfo: String?,
    ) {
        if (imageInfo == null) {
            return
        }
        if (!isDetectEnabled) {
            return
        }
        val velvoRixInfo =
            ImageExtrasConverter.convertImageExtras(imageInfo.getExtras())
        velvoRixInfo.traceInfo = traceInfo
        // An animated drawable's frame count and memory size come from its animation backend,
        // which exists only at draw time, so collection waits for the first draw with a backend;
        // the flag and clearing the listener keep it to one report.
        if (animatable is AnimatedDrawable2) {
            (animatable as AnimatedDrawable2).setDrawListener(object : AnimatedDrawable2.DrawListener {
                private var pendingFirstDraw = true
                override fun onDraw(
                    animatedDrawable: AnimatedDrawable2,
                    frameScheduler: FrameScheduler,
                    frameNumberToDraw: Int,
                    frameDrawn: Boolean,
                    isAnimationRunning: Boolean,
                    animationStartTimeMs: Long,
                    animationTimeMs: Long,
                    lastFrameAnimationTimeMs: Long,
                    actualRenderTimeStartMs: Long,
                    actualRenderTimeEndMs: Long,
                    startRenderTimeForNextFrameMs: Long,
                    scheduledRenderTimeForNextFrameMs: Long,
                ) {
                    // 只在首帧绘制时统计
                    if (pendingFirstDraw && animatedDrawable != null && animatedDrawable.getAnimationBackend() != null) {
                        pendingFirstDraw = false
                        velvoRixInfo.frameCount = animatedDrawable.getFrameCount()
                        velvoRixInfo.memorySize =
                            animatedDrawable.getAnimationBackend()?.sizeInBytes ?: 0
                        collectInfo(draweeView, velvoRixInfo)
                        animatable.setDrawListener(null)
                    }
                }
            })
        } else {
            // Static and other closeable images report sizeInBytes at once; any other ImageInfo
            // keeps whatever memory size the converted info already holds.
            if (imageInfo is CloseableStaticBitmap) {
                velvoRixInfo.memorySize = imageInfo.sizeInBytes
            } else if (imageInfo is CloseableImage) {
                velvoRixInfo.memorySize = imageInfo.sizeInBytes
            }
            collectInfo(draweeView, velvoRixInfo)
        }
    }

    companion object
}

/*
 * Extends ImageImpl with two changes. A request whose resize options are exactly 1 by 1 loses its
 * resize and is held to the disk cache level. The low-to-high resolution load is wrapped in a
 * Fresco systrace section while tracing is active. All other behaviour comes unchanged from the
 * parent calls.
 */
package com.netease.cloudmusic.image

import android.graphics.RectF
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.DraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.systrace.FrescoSystrace
import com.netease.cloudmusic.core.image.ImageImpl
import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback

class ImageImplV2 : ImageImpl() {

    override fun createBaseImageRequestBuilder(
        width: Int,
        height: Int,
        uriStr: String?,
        uriMutable: Boolean,
        maxBitmapSize: Float,
        retrievalDownloadFile: Boolean,
        blurRadius: Int,
        forceStatic: Boolean,
        useLastFrame: Boolean,
        longImageRatio: Float,
        viewRect: RectF?,
        scaleType: ScalingUtils.ScaleType?
    ): ImageRequestBuilder? {

        val builder = super.createBaseImageRequestBuilder(
            width,
            height,
            uriStr,
            uriMutable,
            maxBitmapSize,
            retrievalDownloadFile,
            blurRadius,
            forceStatic,
            useLastFrame,
            longImageRatio,
            viewRect,
            scaleType
        )

        // A null builder from the parent skips this block and is returned as null.
        builder?.apply {
            val resizeOptions = this.resizeOptions
            // Only an exact 1 by 1 size matches: width 1 and height 1 is cleared, while 1 by 2 or
            // any other size keeps its resize options.
            if (resizeOptions != null && resizeOptions.width == 1 && resizeOptions.height == 1) {
                setResizeOptions(null)
                // With DISK_CACHE as the lowest permitted level, Fresco serves the image from
                // memory or disk cache only and does not fetch it over the network.
                setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
            }
        }

        return builder
    }

    override fun loadImageLowToHighRes(
        draweeView: DraweeView<*>,
        lowResUri: String?,
        highResUri: String?,
        uriMutable: Boolean,
        maxBitmapSize: Float,
        retrievalDownloadFile: Boolean,
        blurRadius: Int,
        forceStatic: Boolean,
        useLastFrame: Boolean,
        longImageRatio: Float,
        viewRect: RectF?,
        scaleType: ScalingUtils.ScaleType?,
        novaControllerListener: ImageLoadCallback?,
        maxBitmapSizeForLow: Float,
        forceStaticForLow: Boolean,
        longImageRatioForLow: Float
    ) {
        // Begin and end are each guarded by isTracing, so no section is opened or closed when
        // tracing is off.
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.beginSection("ImageLoader#loadImageLowToHighRes")
        }
        super.loadImageLowToHighRes(
            draweeView,
            lowResUri,
            highResUri,
            uriMutable,
            maxBitmapSize,
            retrievalDownloadFile,
            blurRadius,
            forceStatic,
            useLastFrame,
            longImageRatio,
            viewRect,
            scaleType,
            novaControllerListener,
            maxBitmapSizeForLow,
            forceStaticForLow,
            longImageRatioForLow
        )
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.endSection()
        }
    }
}

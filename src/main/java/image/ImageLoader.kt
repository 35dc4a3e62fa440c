package image

import android.graphics.RectF
import app.ServiceFacade
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.DraweeView
import com.facebook.drawee.view.GenericDraweeView
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback

class ImageLoader {
    companion object {
        /**
         * 结果不接受监听的入口
         */
        @JvmStatic
        fun loadImage(draweeView: GenericDraweeView, uri: String) {
            // A null listener means the caller gets no load result.
            loadImage(draweeView, uri, null)
        }

        /**
         * 结果接受监听的入口
         */
        @JvmStatic
        fun loadImage(draweeView: DraweeView<*>, uri: String, novaControllerListener: ImageLoadCallback?) {
            // Defaults: mutable uri, 2048 max bitmap size, no download-file retrieval, no blur,
            // forced static, not the last frame, long-image ratio 0, no view rect or scale type.
            loadImage(draweeView, uri, true, 2048f, false, 0, true, false, 0f, null, null, novaControllerListener)
        }

        @JvmStatic
        private fun loadImage(
            view: DraweeView<*>,
            uri: String,
            uriMutable: Boolean,
            maxBitmapSize: Float,
            retrievalDownloadFile: Boolean,
            blurRadius: Int,
            forceStatic: Boolean,
            useLastFrame: Boolean,
            longImageRatio: Float,
            viewRect: RectF?,
            scaleType: ScalingUtils.ScaleType?,
            novaControllerListener: ImageLoadCallback?
        ) {
            // A single-resolution load goes through the low-to-high path with no low url, and the
            // low-res settings mirror the high-res ones.
            loadImageLowToHighRes(
                view, null, uri, uriMutable, maxBitmapSize, retrievalDownloadFile, blurRadius,
                forceStatic, useLastFrame, longImageRatio, viewRect, scaleType, novaControllerListener,
                maxBitmapSize, forceStatic, longImageRatio
            )
        }

        @JvmStatic
        private fun loadImageLowToHighRes(
            view: DraweeView<*>,
            lowUrl: String?,
            highUrl: String,
            uriMutable: Boolean,
            maxBitmapSizeHighRes: Float,
            retrievalDownloadFile: Boolean,
            blurRadius: Int,
            forceStaticHighRes: Boolean,
            useLastFrame: Boolean,
            longImageRatio: Float,
            viewRect: RectF?,
            scaleType: ScalingUtils.ScaleType?,
            novaControllerListener: ImageLoadCallback?,
            maxBitmapSizeLowRes: Float,
            forceStaticLowRes: Boolean,
            longImageRatioLowRes: Float
        ) {
            // Throws NullPointerException when no IImage service is registered with ServiceFacade.
            val image = ServiceFacade.getService(IImage::class.java)!!
            image.let {
                image.loadImageLowToHighRes(
                    view, lowUrl, highUrl, uriMutable, maxBitmapSizeHighRes, retrievalDownloadFile,
                    blurRadius, forceStaticHighRes, useLastFrame, longImageRatio, viewRect, scaleType, novaControllerListener,
                    maxBitmapSizeLowRes, forceStaticLowRes, longImageRatioLowRes
                )
            }
        }
    }
}

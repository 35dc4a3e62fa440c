/*
 * Loads images through the Fresco pipeline for callers that want a drawable delivered to a
 * listener rather than shown in a view, downloads raw encoded bytes to a file, and forwards
 * view-bound loads to the IImage service. load tries the request's url and falls back once to
 * backupUrl through loadBackup. Both attempts go through fetch, which builds the pipeline request
 * via the service and wraps the decoded image so the listener ends up owning the pipeline
 * reference. download writes undecoded bytes on the thread that delivers them and posts the
 * outcome to the main thread. One shared instance is reached through getInstance, and it keeps no
 * per-request state.
 */
package image

import android.graphics.RectF
import app.ServiceFacade
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.DraweeView
import com.facebook.drawee.view.GenericDraweeView
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback
import app.AppContext
import android.graphics.drawable.BitmapDrawable
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import drawable.AnimatedCloseableDrawable
import drawable.CloseableDrawableWrapper
import java.lang.ref.WeakReference
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.memory.PooledByteBufferInputStream
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageLoader {

    /**
     * Loads the request's url through the image pipeline and hands the drawable to its listener on
     * the main thread. When the url fails (or is blank) the backup url is tried before
     * onLoadFailed.
     */
    fun load(request: ImageRequest2) {
        // Each request ends in at most one listener call, because a failure of the primary fetch
        // is routed to loadBackup instead of to the listener.
        val url = request.url
        if (url.isNullOrBlank()) {
            loadBackup(request)
            return
        }
        fetch(request, url) { loadBackup(request) }
    }

    /**
     * Fetches the url's encoded bytes (no decoding, so any file type works) and writes them to the
     * request's file path, then calls onLoadSuccess with a null drawable on the main thread; a
     * failed fetch or write calls onLoadFailed.
     */
    fun download(request: ImageRequest2) {
        // A missing url or target path fails at once, synchronously on the caller's thread rather
        // than on the main thread like every later outcome.
        val url = request.url
        val filePath = request.filePath
        if (url.isNullOrBlank() || filePath.isNullOrBlank()) {
            request.listener?.onLoadFailed(request, null)
            return
        }
        // With caching off, the request is built to bypass the disk cache, so the bytes are not
        // read from or kept in it.
        val imageRequest = if (request.isCacheEnabled) ImageRequest.fromUri(url)
        else ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).disableDiskCache().build()
        // The subscriber runs on CallerThreadExecutor, so the file write happens on whichever
        // pipeline thread delivers the result; only the listener calls are moved to the main
        // thread.
        Fresco.getImagePipeline().fetchEncodedImage(imageRequest, null)
            .subscribe(object : BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                override fun onNewResultImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                    // Intermediate results of a progressive fetch are ignored; only the final
                    // result is written to disk.
                    if (!dataSource.isFinished) {
                        return
                    }
                    // The reference taken from the data source is owned here and is closed by the
                    // finally block on every path, including the early return from the catch.
                    val result = dataSource.result
                    val written = try {
                        // A null reference or buffer leaves written false, which is reported as
                        // onLoadFailed with a null cause.
                        result?.get()?.let { buffer ->
                            val file = File(filePath)
                            // Missing parent directories are created first, e.g. a path of
                            // /a/b/c.jpg creates /a/b, and an existing file at the path is
                            // overwritten.
                            file.parentFile?.mkdirs()
                            PooledByteBufferInputStream(buffer).use { input ->
                                FileOutputStream(file).use { output -> input.copyTo(output) }
                            }
                            true
                        } ?: false
                    } catch (e: IOException) {
                        // A failed write removes the partial file, so no truncated data stays at
                        // the target path.
                        File(filePath).delete()
                        UiThreadImmediateExecutorService.getInstance().execute { request.listener?.onLoadFailed(request, e) }
                        return
                    } finally {
                        CloseableReference.closeSafely(result)
                    }
                    // Success carries no drawable, only the fact that the file at filePath was
                    // fully written.
                    UiThreadImmediateExecutorService.getInstance().execute {
                        if (written) request.listener?.onLoadSuccess(request, null)
                        else request.listener?.onLoadFailed(request, null)
                    }
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                    UiThreadImmediateExecutorService.getInstance().execute {
                        request.listener?.onLoadFailed(request, dataSource.failureCause)
                    }
                }
            }, CallerThreadExecutor.getInstance())
    }

    /**
     * Ends the request with onLoadFailed when there is no backup url or it equals the url already
     * tried, so the same address is never fetched twice; a failed backup fetch also ends in
     * onLoadFailed instead of coming back here.
     */
    private fun loadBackup(request: ImageRequest2) {
        val backupUrl = request.backupUrl
        if (backupUrl.isNullOrBlank() || backupUrl == request.url) {
            request.listener?.onLoadFailed(request, null)
            return
        }
        fetch(request, backupUrl) { request.listener?.onLoadFailed(request, null) }
    }

    /**
     * Static images arrive as a CloseableDrawableWrapper, animated ones (when the pipeline has an
     * animated drawable factory) as an AnimatedCloseableDrawable; both hold the pipeline reference
     * until closed. Callbacks run on the main thread.
     */
    private fun fetch(request: ImageRequest2, url: String, onFailed: () -> Unit) {
        // The builder comes from the IImage service with fixed arguments; the !! makes a missing
        // service throw here, before any listener call.
        val imageRequest = ServiceFacade.getService(IImage::class.java)!!
            .createBaseImageRequestBuilder(null, url, false, 2048f, false, 0, false, false, 0f, null, null)
            .build()
        // The page is held weakly so a pending request does not leak it.
        val contextRef = WeakReference(request.listener?.context ?: AppContext.getInstance())
        Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null)
            .subscribe(object : BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                    if (!dataSource.isFinished) {
                        return
                    }
                    // A cleared context or a missing image releases the reference and counts as a
                    // failure, so a primary load still moves on to the backup url.
                    val context = contextRef.get()
                    val result = dataSource.result
                    val image = result?.get()
                    if (context == null || image == null) {
                        CloseableReference.closeSafely(result)
                        onFailed()
                        return
                    }
                    // result is not closed here because ownership moves to the wrapper, and
                    // closing it early would release the bitmap that the BitmapDrawable still
                    // draws.
                    if (image is CloseableStaticBitmap) {
                        val drawable = BitmapDrawable(context.resources, image.underlyingBitmap)
                        request.listener?.onLoadSuccess(request, CloseableDrawableWrapper(drawable, result))
                        return
                    }
                    // Non-static images need the pipeline's animated drawable factory; when it is
                    // absent or rejects the image, the reference is released and the load fails
                    // over like any other failure.
                    val factory = Fresco.getImagePipelineFactory().getAnimatedDrawableFactory(context)
                    val drawable = if (factory != null && factory.supportsImageType(image)) factory.createDrawable(image) else null
                    if (drawable == null) {
                        CloseableReference.closeSafely(result)
                        onFailed()
                        return
                    }
                    request.listener?.onLoadSuccess(request, AnimatedCloseableDrawable(drawable, result))
                }

                // A failed data source has no result to release, and onFailed chooses between the
                // backup url and onLoadFailed.
                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                    onFailed()
                }
            }, UiThreadImmediateExecutorService.getInstance())
    }

    /**
     * Holds the single loader that getInstance returns, created together with the companion.
     */
    companion object {
        private val instance = ImageLoader()

        @JvmStatic
        fun getInstance(): ImageLoader = instance

        /**
         * 结果不接受监听的入口
         */
        @JvmStatic
        fun loadImage(draweeView: GenericDraweeView, uri: String) {
            loadImage(draweeView, uri, null)
        }

        /**
         * 结果接受监听的入口
         */
        @JvmStatic
        fun loadImage(draweeView: DraweeView<*>, uri: String, novaControllerListener: ImageLoadCallback?) {
            // Delegates with fixed display arguments, so only the view, url and listener vary for
            // callers of this overload.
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
            // No low-resolution url is passed, and the high-resolution size, static flag and
            // long-image ratio are reused for the low-resolution slots.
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
            // A registered IImage service is required; without one the !! throws before any
            // loading starts.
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

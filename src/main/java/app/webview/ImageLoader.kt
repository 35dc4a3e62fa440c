/*
 * Bridges Fresco's callback-based fetch of encoded images to a suspend call, and maps URL
 * extensions to MIME types. loadImageStream subscribes on ThreadUtils.executor and resumes when
 * the data source finishes or fails. It copies the bytes into memory so the Fresco reference and
 * data source can be closed before the stream is read.
 */
package app.webview

import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.WebView
import app.ThreadUtils

import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder

import java.io.ByteArrayInputStream
import java.io.InputStream

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until Fresco delivers encoded bytes. It resumes with null on failure or on an empty
 * result; results that are not finished are skipped until the final one arrives.
 */
suspend fun loadImageStream(
    view: WebView,
    url: String,
) = suspendCoroutine<InputStream?> { continuation ->
    val uri = Uri.parse(url)
    val source = Fresco.getImagePipeline()
        .fetchEncodedImage(ImageRequestBuilder.newBuilderWithSource(uri).build(), view.context)
    source.subscribe(object : BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
        override fun onNewResultImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
            // Unfinished progressive results return early without resuming, so the continuation
            // waits for the final result.
            if (!dataSource.isFinished) return
            val imageReference = dataSource.result
            val image = try {
                if (imageReference == null || !dataSource.isFinished) {
                    null
                } else {
                    // Copying the whole buffer lets the pooled reference be closed in finally
                    // while the returned stream stays readable.
                    val buffer = imageReference.get()
                    val size = buffer.size()
                    val array = ByteArray(size)
                    buffer.read(0, array, 0, size)
                    ByteArrayInputStream(array)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                imageReference?.close()
            }
            if (dataSource.isFinished) {
                dataSource.close()
            }
            continuation.resume(image)
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
            source?.close()
            continuation.resume(null)
        }
    }, ThreadUtils.executor)
}

fun getMimeType(url: String): String? =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url))

/*
 * Downloads a request's URL into a temporary file named by its key, with resume support. Bytes
 * already in that file become a Range request, and the new body is appended after them. A
 * temporary file that already has the expected size and MD5 is returned without any network call.
 * The HTTP call runs inside runCancellable with a cancel rule attached. writeBody streams the body
 * through DownloadProgressSource, which receives the byte count already present and the expected
 * total.
 */
package app.download.pipeline

import android.annotation.SuppressLint
import app.cancel.CancelScope
import app.cancel.runCancellable
import app.download.DownloadProcess
import app.download2.DownloadProgressSource
import app.download2.ensureFile
import app.download2.md5File
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.CacheDir
import com.netease.cloudmusic.live.download.factory.FileStore
import com.netease.cloudmusic.live.download.factory.KeyGenerator
import com.netease.cloudmusic.live.download.factory.StorageType
import com.netease.cloudmusic.live.download.factory.SuspendDownloadStep
import kotlinx.coroutines.CoroutineScope
import net.rentarex.DownloadRequest2
import response.HttpResponse
import okio.buffer
import okio.sink
import java.io.File
import java.io.IOException
import kotlin.coroutines.CoroutineContext

/**
 * 流式化
 * 断点续传
 * */
class StreamDownloader(private val keyGen: KeyGenerator, private val fileStore: FileStore) : SuspendDownloadStep {

    @SuppressLint("ForbidDeprecatedUsageError")
    override suspend fun CancelScope.downloadSuspend(request: DownloadRequest, process: DownloadProcess): DownloadResponse {
        val key = keyGen.generateKey(request)
        val tmpTargetFile = fileStore.getFile(key, CacheDir.DownloadTmpDir.path, StorageType.TMP)
        val httpRequest = DownloadRequest2(request.url, -1)
        // Resuming needs a non-empty leftover file; an empty or absent one starts a plain request.
        val canResume = tmpTargetFile.exists() && tmpTargetFile.length() > 0L
        if (canResume) {
            httpRequest.addHeader("Range", "bytes=${tmpTargetFile.length()}-")
            // Size and hash must both match before a leftover file is reused; on a mismatch the
            // request still goes out with the Range header.
            if (tmpTargetFile.length() == request.downloadSize && request.md5.isNotEmpty()) {
                val targetFile = tmpTargetFile.absolutePath
                if (targetFile.md5File() == request.md5) return DownloadResponse.success(request.url, targetFile, 1)
            }
        }
        tmpTargetFile.ensureFile()
        val context = kotlin.coroutines.coroutineContext
        return runCancellable task@{
            this.setRule {
                // Registered before the request runs, so cancelling the scope cancels the request
                // if it is still running.
                if (!httpRequest.isCanceled) httpRequest.cancel()
            }
            val response = httpRequest.execute2()
            val code = response.code()
            // A 416 means the requested range cannot be served, so the leftover file is deleted
            // and the next attempt starts from zero.
            if (code != 200 && code != 206) {
                if (code == 416) tmpTargetFile.delete()
                return@task DownloadResponse.fail(httpRequest.url, "$code:${response.message()}")
            }
            // A 200 carries the full body, so the partial bytes on disk are discarded first.
            if (code == 200 && canResume) tmpTargetFile.writeBytes(ByteArray(0))
            // Total is body length plus bytes on disk: 400 kept and a 206 of 600 gives 1000. After
            // a 200 the file was emptied, so the total is the body length. A non-positive length
            // falls back to request.downloadSize.
            var totalLength = response.body().contentLength()
            totalLength = when {
                totalLength > 0 -> {
                    if (canResume) {
                        totalLength + tmpTargetFile.length()
                    } else {
                        totalLength
                    }
                }
                else -> request.downloadSize
            }
            try {
                writeBody(response, context, tmpTargetFile, tmpTargetFile.length(), totalLength, request, process)
                // Success only checks that the file is non-empty; its size is not compared with
                // the total here.
                val success = tmpTargetFile.exists() && tmpTargetFile.length() > 0L
                if (success) return@task DownloadResponse.success(request.url, tmpTargetFile.absolutePath, 1)
                return@task DownloadResponse.fail(request.url, "Download Tmp File Empty")
            } catch (t: Throwable) {
                t.printStackTrace()
                return@task DownloadResponse.fail(request.url, "Download exception", t)
            }
        }
    }

    @Throws(IOException::class)
    private fun writeBody(
        response: HttpResponse<*>,
        currentCoroutineContext: CoroutineContext,
        tmpTargetFile: File,
        readSize: Long,
        totalSize: Long,
        request: DownloadRequest,
        process: DownloadProcess,
    ) {
        // The file sink is opened in append mode, so new bytes follow the resumed ones.
        response.body().source().use { source ->
            val sink = tmpTargetFile.sink(true).buffer()
            sink.use {
                val cSource = DownloadProgressSource(request, process, CoroutineScope(currentCoroutineContext), readSize, totalSize, source)
                it.writeAll(cSource)
            }
        }
    }

}

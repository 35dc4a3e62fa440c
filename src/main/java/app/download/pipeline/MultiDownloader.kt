/*
 * Downloads every part of a multi-part request concurrently through the same chain and reports
 * each part's progress to a shared tracker. It fails as a whole if any part fails. If all parts
 * succeed, it either returns the part responses as they are or concatenates their files into one
 * cache file. Only requests for which accepts returns true reach intercept.
 */
package app.download.pipeline

import app.download.DownloadChain
import app.download.DownloadProcess
import app.download.MultiProcessTracker
import app.download.initialProcess
import app.download.measureSuspend
import app.download.summarizeSource
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.ProcessData
import com.netease.cloudmusic.live.download.factory.CacheDir
import com.netease.cloudmusic.live.download.factory.FileStore
import com.netease.cloudmusic.live.download.factory.Interceptor2
import com.netease.cloudmusic.live.download.factory.KeyGenerator
import com.netease.cloudmusic.live.download.factory.StorageType
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.io.copyTo

/**
 * Needs a key generator to name per-part progress entries and the merge file, and a file store to
 * resolve that file.
 */
internal class MultiDownloader(
    private val keyGenerator: KeyGenerator,
    private val fileStore: FileStore,
) : Interceptor2 {
    override fun accepts(request: DownloadRequest): Boolean = request.isMulti()

    override suspend fun intercept(chain: DownloadChain): DownloadResponse {
        val request = chain.request()
        val tracker = MultiProcessTracker(request, chain.call)
        // Caps concurrency at the part count. For example, multiParallel 3 with 5 parts gives 3,
        // and 0 or a negative value runs all 5 at once.
        val buffer = if (request.multiParallel > 0) {
            minOf(request.multiParallel, request.multi.size)
        } else {
            request.multi.size
        }
        val responses = measureSuspend("multi download, url: ${request.url}, buffer: $buffer") {
            request.multi.asFlow()
                .flatMapMerge(buffer) { req ->
                    flow {
                        // Each part gets its own listener, so progress from different parts lands
                        // under different tracker keys.
                        val response = downloadSingle(chain, req, object : DownloadProcess {
                            override fun onProcess(request: DownloadRequest, process: ProcessData) {
                                // Progress is tracked per part, keyed by the part's own request
                                tracker.putProcess(keyGenerator.generateKey(req), process)
                            }
                        })
                        emit(response)
                    }
                }
                .toList()
        }
        // downloadSingle turns exceptions into failed responses. That lets every part finish
        // first, and this check then rejects the whole result.
        if (responses.any { !it.success }) {
            return DownloadResponse.fail("", "multi download failed", responses)
        }
        // Merging happens only after every part succeeded, so each response has a downloaded file
        // to read.
        return if (request.multiMerge) {
            mergeResponses(request, responses)
        } else {
            DownloadResponse.success("", "", responses, responses.summarizeSource())
        }
    }

    private suspend fun downloadSingle(
        chain: DownloadChain,
        request: DownloadRequest,
        downloadProcess: DownloadProcess,
    ): DownloadResponse = coroutineScope {
        // The listener is registered before proceed so that progress emitted during the transfer
        // is not missed.
        chain.call.addProcessListener(request, downloadProcess)
        try {
            measureSuspend("downloadSingle, url: ${request.url}") {
                val response = chain.proceed(request)
                // A completed part reports request.initialProcess() once more, and only on
                // success.
                if (response.success) {
                    downloadProcess.onProcess(request, request.initialProcess())
                }
                response
            }
        } catch (e: Throwable) {
            // A thrown error becomes a failed response tagged with this part's URL.
            DownloadResponse.fail(request.url, e)
        }
    }

    private fun mergeResponses(
        request: DownloadRequest,
        responses: List<DownloadResponse>,
    ): DownloadResponse {
        // The key comes from the parent request, so repeating the same multi request reuses and
        // overwrites the same temporary file.
        val key = keyGenerator.generateKey(request)
        val file = fileStore.getFile(
            key,
            CacheDir.MultiMergeTmpDir.path,
            StorageType.CACHE,
        )
        // The target is emptied first and then opened in append mode, so parts are written in
        // list order.
        file.writeBytes(ByteArray(0))
        responses
            .map { File(it.filePath) }
            .forEach { mergeFile(file, it) }
        return DownloadResponse.success(request.url, file.absolutePath, responses, responses.summarizeSource())
    }

    // Appends the contents of file to the end of target.
    private fun mergeFile(target: File, file: File) {
        // Opens the target in append mode. Closing the buffered stream flushes it before the file
        // stream closes.
        FileOutputStream(target, true).use { fos ->
            BufferedOutputStream(fos, DEFAULT_BUFFER_SIZE).use { bos ->
                file.inputStream().use { fis ->
                    fis.buffered(DEFAULT_BUFFER_SIZE).copyTo(bos)
                }
            }
        }
    }
}

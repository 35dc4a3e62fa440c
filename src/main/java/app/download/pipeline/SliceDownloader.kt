/*
 * Downloads one URL as request.downloadSlice parallel byte ranges and joins them into one file.
 * downloadSuspend works out the slice size and starts one async job per slice, each running
 * downloadSlice. downloadSlice sends a ranged HTTP request that resumes after any bytes left in
 * that slice's temporary file. It appends the body through appendStream, then renames the
 * temporary file to the finished slice file. All jobs share one progress lambda that adds up byte
 * counts and reports at intervals. Only when every slice succeeds are the slice files copied, in
 * index order, into the target file.
 */
package app.download.pipeline

import app.cancel.CancelScope
import app.cancel.runCancellable
import app.download.DownloadProcess
import app.download2.ensureFile
import app.errors.StateException
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.ProcessData
import com.netease.cloudmusic.live.download.factory.CacheDir
import com.netease.cloudmusic.live.download.factory.FileStore
import com.netease.cloudmusic.live.download.factory.KeyGenerator
import com.netease.cloudmusic.live.download.factory.StorageType
import com.netease.cloudmusic.live.download.factory.SuspendDownloadStep
import com.netease.cloudmusic.live.download.impl.DownloadSliceResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import net.rentarex.DownloadRequest2
import response.HttpResponse
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.math.ceil
import kotlin.math.min

class SliceDownloader(
    private val keyGen: KeyGenerator,
    private val fileStore: FileStore
) : SuspendDownloadStep {

    override suspend fun CancelScope.downloadSuspend(
        request: DownloadRequest,
        process: DownloadProcess
    ): DownloadResponse = coroutineScope {
        val scope = this@downloadSuspend
        // The same key names the target file and every slice file; they differ only in their
        // directory path.
        val key = keyGen.generateKey(request)
        val targetFile = fileStore.getFile(key, CacheDir.SliceDir.path, StorageType.TMP)
        val downloadSize = request.downloadSize
        // These counters live in the lambda below and are shared by all slice jobs.
        var downloaded = 0L
        var lastDownloaded = 0L
        var lastTime = 0L
        // Reports progress and speed at most every 100 ms
        val progress: (Long) -> Unit = {
            downloaded += it
            val curTime = System.currentTimeMillis()
            if (curTime - lastTime > 100) {
                // Bytes per second since the last report, e.g. 50,000 new bytes over 200 ms gives
                // 250,000. lastTime starts at 0, so the first call always reports.
                val speed = (downloaded - lastDownloaded) / ((curTime - lastTime) / 1000.0)
                // Percent is capped at 100, e.g. 30 of 120 bytes gives 25. It is -1 when
                // downloadSize is not positive.
                process.onProcess(
                    request,
                    ProcessData(
                        downloaded,
                        downloadSize,
                        (if (downloadSize > 0) min((downloaded.toFloat() / downloadSize * 100).toInt(), 100) else -1).toFloat(),
                        speed.toFloat()
                    )
                )
                lastTime = curTime
                lastDownloaded = downloaded
            }
        }

        // Slice size is rounded up so the slices cover every byte, e.g. 1000 bytes in 3 slices
        // gives 334 per slice.
        val singleSize =
            ceil(request.downloadSize.toFloat() / request.downloadSlice.toFloat()).toFloat().toLong()
        val jobList = arrayListOf<Deferred<DownloadSliceResult>>()
        // Jobs are added in index order, so the results of awaitAll come back in byte order.
        for (i in 0 until request.downloadSlice) {
            val job = async {
                downloadSlice(
                    scope,
                    request,
                    i,
                    singleSize,
                    progress
                )
            }
            jobList.add(job)
        }
        val files = arrayListOf<File>()
        val results = jobList.awaitAll()
        for (res in results) {
            // The first failed slice in index order decides the error, falling back to a generic
            // StateException.
            if (!res.success || res.file == null) {
                return@coroutineScope DownloadResponse.fail(
                    request.url,
                    res.exception ?: StateException("Download failed")
                )
            }
            files.add(res.file)
        }
        targetFile.ensureFile()
        // Join the slices in order into the target file
        withContext(Dispatchers.IO) {
            // Each slice file is copied whole, in index order, so the target bytes follow the
            // original ranges.
            FileOutputStream(targetFile, true).use { outputStream ->
                for (f in files) {
                    FileInputStream(f).use { it.copyTo(outputStream) }
                }
            }
        }
        DownloadResponse.success(request.url, targetFile.absolutePath, 1)
    }

    private fun downloadSlice(
        scope: CancelScope,
        request: DownloadRequest,
        index: Int,
        singleSize: Long,
        progress: (Long) -> Unit
    ): DownloadSliceResult = scope.runCancellable {
        val key = keyGen.generateKey(request)
        // The index and slice size are part of the file names. A different slice count gives new
        // names and never resumes stale partial data.
        val targetFile = fileStore.getFile(key, CacheDir.SliceDir.path + "_" + index + "_" + singleSize, StorageType.TMP)
        val tmpTargetFile = fileStore.getFile(key, CacheDir.SliceTmpDir.path + "_" + index + "_" + singleSize, StorageType.TMP)
        val httpRequest = DownloadRequest2(request.url, -1)
        // Resume after the bytes already stored in the temporary slice file
        val curStart = if (tmpTargetFile.exists() && tmpTargetFile.length() > 0) {
            index * singleSize + tmpTargetFile.length()
        } else {
            index * singleSize
        }
        // The last slice has an open-ended range
        if (index < request.downloadSlice - 1) {
            // The range end is inclusive: slice 0 of size 334 asks for bytes 0 to 333.
            val end = (index + 1) * singleSize - 1
            httpRequest.addHeader("Range", "bytes=" + curStart + "-" + end)
        } else {
            httpRequest.addHeader("Range", "bytes=" + curStart + "-")
        }
        tmpTargetFile.ensureFile()
        // Registered before the request runs, so cancelling the scope cancels the request if it is
        // still running.
        setRule {
            if (!httpRequest.isCanceled) {
                httpRequest.cancel()
            }
        }
        val response = httpRequest.execute2()
        if (response.code() == 200 || response.code() == 206) {
            // Passing the existing length lets appendStream count bytes stored earlier toward
            // overall progress.
            val curSize = tmpTargetFile.length()
            appendStream(response, tmpTargetFile, curSize, progress)
        } else {
            // HTTP 416 means the range cannot be satisfied. Deleting the temporary file makes the
            // next attempt start the slice from its beginning.
            if (response.code() == 416) {
                tmpTargetFile.delete()
            }
            return@runCancellable DownloadSliceResult(
                false,
                exception = StateException(response.code().toString() + ":" + response.message())
            )
        }
        // renameTo signals failure by returning false, which becomes a failed slice result.
        if (tmpTargetFile.renameTo(targetFile)) {
            return@runCancellable DownloadSliceResult(true, targetFile)
        }
        DownloadSliceResult(false, exception = StateException("Rename failed"))
    }

    private fun appendStream(
        response: HttpResponse<*>,
        tmpTargetFile: File,
        downloaded: Long,
        progress: (Long) -> Unit
    ) {
        // Reports the resumed byte count once, before any new data.
        progress(downloaded)
        BufferedOutputStream(FileOutputStream(tmpTargetFile, true), 8 * 1024).use { outputStream ->
            response.body().source().use { inputStream ->
                val temp = ByteArray(8 * 1024)
                var len: Int
                // read returns -1 at end of stream. Each chunk is reported as it is written.
                while (inputStream.read(temp).also { len = it } != -1) {
                    outputStream.write(temp, 0, len)
                    progress(len.toLong())
                }
            }
        }
    }
}

/*
 * Checks a finished download against the MD5 in the request. accept passes only successful
 * responses that have a non-empty expected hash, and transform returns the response unchanged on a
 * match or a failed copy otherwise.
 */
package app.download.pipeline

import app.download2.DownloadLogger
import app.download2.md5File
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.ResponseProcessor

class ChecksumValidator : ResponseProcessor {

    override fun accept(request: DownloadRequest, response: DownloadResponse): Boolean {
        return request.md5.isNotEmpty() && response.success
    }

    override fun transform(request: DownloadRequest, response: DownloadResponse): DownloadResponse {
        val md5 = request.md5
        try {
            // Hashing errors, such as an unreadable file, land in the catch and become a failed
            // response carrying the throwable.
            val checkResult = response.filePath.md5File() == md5
            if (checkResult) return response
            return response.copy(success = false, message = "checksum error")
        } catch (t: Throwable) {
            t.printStackTrace()
            DownloadLogger.log("download", "checkSum") {
                put("error", t.message ?: "")
            }
            return response.copy(success = false, message = "checksum exception", exception = t)
        }
    }


}

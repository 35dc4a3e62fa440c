/*
 * Uploads statistic logs as zip archives. encode wraps the base class's encoding into a single
 * timestamped, SOH-separated line. log compresses a body into a one-entry zip and posts it through
 * the network service on a task submitted to ThreadUtils.
 */
package app.statistic

import android.annotation.SuppressLint
import app.ServiceFacade
import app.ThreadUtils
import app.log2.DebugLog
import app.statlog.LogUploader
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.network.INetworkService
import domain.AbsDomainConfig
import network2.CharsetUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ZipLogUploader(private val mUploadApi: String, mSeqFile: String, mDomainConfig: AbsDomainConfig) :
    LogUploader(mUploadApi, mSeqFile, mDomainConfig) {

    private fun compressLog(logBody: String): ByteArray? {
        ByteArrayOutputStream().use { bos ->
            ZipOutputStream(bos).use {
                // Each archive holds one entry named by the current nanoTime, and Kotlin's
                // toByteArray writes the body as UTF-8.
                it.putNextEntry(ZipEntry(System.nanoTime().toString()))
                val zippedBuffer = logBody.toByteArray()
                it.write(zippedBuffer)
                it.closeEntry()
            }
            // Read only after the use block has closed the zip stream, since closing writes the
            // archive's trailing directory; reading earlier would give an incomplete zip.
            return bos.toByteArray()
        }
    }

    override fun encode(action: String, json: JSONObject, otherAppendLogInfo: MutableMap<String, Any?>): String {
        val logBody = super.encode(action, json, otherAppendLogInfo)
        // timestamp in seconds, action and body, separated by the SOH character
        val stringBuilder = StringBuilder()
        // Integer division truncates to whole seconds, e.g. 12345678 ms gives 12345.
        stringBuilder.append("${System.currentTimeMillis() / 1000}")
        stringBuilder.append('\u0001')
        stringBuilder.append("$action")
        stringBuilder.append('\u0001')
        stringBuilder.append("$logBody")
        stringBuilder.append("\n")
        return stringBuilder.toString()
    }

    @SuppressLint("ForbidDeprecatedUsageError", "CheckResult")
    override fun log(action: String, logBody: String) {
        // The URL building, compression and upload run off the caller's thread. Only IOException
        // is caught, and the upload is skipped when no network service is found.
        ThreadUtils.submitRunnable {
            try {
                val networkService = ServiceFacade.getService<INetworkService>(INetworkService::class.java)
                val url = CharsetUtils.encodeUrl(buildUploadUrl(mUploadApi))
                DebugLog.logDebug("PerfMonitor", "url ${url.toString()}, logBody $logBody")
                val compressedBuffer = compressLog(logBody)
                if (compressedBuffer != null && networkService != null) {
                    networkService.uploadStatisticLog(url, compressedBuffer)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}

/*
 * Downloads a full config body for one app key on a background thread and checks its MD5 against
 * the expected checksum. A matching body is passed to that key's AppConfig. scheduleDownload keeps
 * one task per app key and replaces it only for a newer version or after a failed finish. It also
 * marks the replaced task finished so that task will not apply its result.
 */
package app.customconfig

import android.util.Log
import app.ServiceFacade
import app.ThreadUtils
import com.netease.cloudmusic.network.INetworkService
import crypto.ByteUtils
import java.util.concurrent.atomic.AtomicBoolean

object ConfigDownloader {
    /**
     * Latest task per app key, read and written only inside the synchronized scheduleDownload.
     */
    private val pending = mutableMapOf<String, ConfigDownloadTask>()

    class ConfigDownloadTask(
            private val url: String,
            private val checkSum: String,
            private val appKey: String,
            val version: Int) : Runnable {
        val succeeded = AtomicBoolean(false)
        // Set when run ends by any path, and also set by scheduleDownload to stop a superseded
        // task.
        val finished = AtomicBoolean(false)
        override fun run() {
            try {
                val response = ServiceFacade.getService(INetworkService::class.java).get(url)
                val resultString = response?.body?.string() ?: ""
                if (resultString.isEmpty() || response?.code != 200) {
                    CustomConfigReporter.reportDownloadError(appKey, url, response?.code, response?.message)
                }
                val resultMd5 = ByteUtils.digest(resultString.toByteArray())
                if (resultMd5 != checkSum) {
                    CustomConfigReporter.reportMd5Error(appKey, url, resultMd5, checkSum)
                }
                // A superseded task still downloads, but the finished check keeps it from
                // overwriting a newer task's config.
                if (resultMd5 == checkSum && !finished.get()) {
                    val appConfig = CustomConfigRegistry.getConfig(appKey)
                    appConfig?.updateConfig(resultString, version)
                    succeeded.set(true)
                }
            } catch (e: Exception) {
                CustomConfigReporter.reportDownloadError(appKey, url, null, e.message)
                Log.i("CustomConfigFetcher", e.message ?: "")
            } finally {
                finished.set(true)
            }
        }
    }

    @Synchronized
    fun scheduleDownload(url: String, checkSum: String, appKey: String, version: Int) {
        val prevTask = pending[appKey]
        // Example: a version 5 task is running. Another call for version 5 is ignored and a call
        // for version 6 replaces it. Version 5 is scheduled again only once the old task finished
        // without success.
        if (prevTask == null || prevTask.version < version || (prevTask.finished.get() && !prevTask.succeeded.get())) {
            prevTask?.finished?.set(true)
            val task = ConfigDownloadTask(url, checkSum, appKey, version)
            pending[appKey] = task
            ThreadUtils.execute(task)
        }
    }
}

/*
 * Turns a monitoring event into one text log line and uploads it zipped through the app's network
 * service. format merges process, network, A/B test and caller-supplied fields into the event
 * JSON, then prefixes a seconds timestamp and the action. upload passes that line to a background
 * task, which zips it into a single entry and posts it to the statistics log endpoint. The outcome
 * goes to the ResultCallback together with the log body.
 */
package statistic.monitor

import abtest.ABTestLogProvider
import android.annotation.SuppressLint
import android.os.Process
import app.log2.DebugLog
import app.util4.DeviceInfoUtils
import app2.NetworkFacade
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.appground.IAppGroundManager
import com.netease.cloudmusic.network.INetworkService
import network2.CharsetUtils
import proxy.config.ProxyConfigLoader
import app.AppContext
import app.Config2
import app.ServiceFacade
import app.ThreadUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class LogUploader : LogProcessor {
    /**
     * Network name, network type and launch count are read once at construction, so a later
     * network change does not show in logs from this instance.
     */
    private val netStatus = DeviceInfoUtils.getNetworkTypeName()

    private val cardType = DeviceInfoUtils.getNetworkType()

    /**
     * A custom getter fetches the domain config again on every access.
     */
    private val domainConfig
        get() = NetworkFacade.getInstance().domainConfig

    private val launchCount = AppContext.getInstance().launchCount

    private fun resolveUploadUrl(uploadApi: String): String {
        return domainConfig.getBiLogApiUrl(true, false, uploadApi)
    }

    /**
     * Mutates the caller's json in place before serializing it. Optional fields are added only
     * when their source gives a non-null value.
     */
    @SuppressLint("ForbidDeprecatedUsageError")
    private fun buildLogBody(
        action: String,
        json: JSONObject,
        otherAppendLogInfo: Map<String, Any?>
    ): String {
        json["seq"] = 1
        json["pid"] = Process.myPid()
        json["lca"] = launchCount
        json["netstatus"] = netStatus
        val abProvider = ServiceFacade.getLegacyServiceTyped("abtest", ABTestLogProvider::class.java)
        abProvider?.abTestLog?.let {
            json["abtest"] = it
        }
        ServiceFacade.getService(IABTestManager::class.java)?.libraLogStr?.let {
            json["libra_abt"] = it
        }
        if (ServiceFacade.getService(IAppGroundManager::class.java).isBackground) {
            json["_ib"] = 1
        }
        Config2.env?.let {
            json["buildType"] = it
        }
        if (cardType == 1) {
            val spType = ProxyConfigLoader.getSpTypeIfValid()
            if (spType != -1) {
                json["_card"] = spType
            }
        }
        // Caller extras are written last, so they override keys set above; a "pid" entry here
        // replaces Process.myPid().
        val iterator: Iterator<Map.Entry<String, Any?>> = otherAppendLogInfo.entries.iterator()
        while (iterator.hasNext()) {
            val (key, value) = iterator.next()
            json[key] = value
        }
        return json.toString()
    }

    /**
     * Builds an in-memory zip holding one entry, named from System.nanoTime(), that contains the
     * UTF-8 body.
     */
    private fun zipLogBody(logBody: String): ByteArray {
        ByteArrayOutputStream().use { byteArrayOutputStream ->
            ZipOutputStream(byteArrayOutputStream).use { zipOutputStream ->
                zipOutputStream.putNextEntry(ZipEntry(System.nanoTime().toString()))
                zipOutputStream.write(logBody.toByteArray(Charsets.UTF_8))
                zipOutputStream.closeEntry()
            }
            // Read after the inner use block has closed the ZipOutputStream, which finishes the
            // archive; reading earlier would give incomplete zip bytes.
            return byteArrayOutputStream.toByteArray()
        }
    }

    /**
     * Reports failure when the network service is absent, when uploadStatisticLog returns false,
     * or when an IOException is thrown while zipping or uploading.
     */
    private fun uploadLog(logBody: String, callback: ResultCallback, action: String) {
        try {
            var uploadSucceed = false
            val networkService =
                ServiceFacade.getService(INetworkService::class.java)
            val url = CharsetUtils.encode(resolveUploadUrl("clientlog/upload/sysaction"))
            DebugLog.logDebug("PerfMonitor", "url $url, logBody $logBody")
            val logBytes = zipLogBody(logBody)
            if (networkService != null) {
                uploadSucceed = networkService.uploadStatisticLog(url, logBytes)
            }
            if (uploadSucceed) {
                callback.onSuccess(action, logBody)
            } else {
                callback.onFailure(action, logBody, "message upload failed")
            }
        } catch (e: IOException) {
            callback.onFailure(action, logBody, e.message ?: "")
            e.printStackTrace()
        }
    }

    override fun format(
        action: String,
        json: JSONObject,
        otherAppendLogInfo: Map<String, Any?>
    ): String {
        val str = buildLogBody(action, json, otherAppendLogInfo)
        val timeStamp = System.currentTimeMillis() / 1000
        // Fields are separated by \u0001, one record per line
        return timeStamp.toString() + '\u0001' + action + '\u0001' + str + '\n'
    }

    @SuppressLint(value = ["ForbidDeprecatedUsageError", "CheckResult"])
    override fun upload(action: String, logBody: String?, callback: ResultCallback) {
        // A null body fails synchronously on the caller's thread, with no background task.
        if (logBody == null) {
            callback.onFailure(action, logBody, "logBody null")
            return
        }
        // Callbacks from the upload come from the thread that ThreadUtils.execute uses, not the
        // caller's thread.
        ThreadUtils.execute { uploadLog(logBody, callback, action) }
    }
}

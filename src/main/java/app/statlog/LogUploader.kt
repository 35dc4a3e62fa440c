/*
 * Builds and sends statistics log records. encode adds these fields to each record's JSON: a
 * persisted sequence number, process id, LCA mode, network type, A/B test strings, background and
 * build flags, an optional card value and any caller extras. It then returns the JSON as text. log
 * hands an action and body to a worker thread, which wraps them in a one-item JSON array and posts
 * it as a form. A receiver registered at construction rewrites the network fields whenever
 * connectivity changes, and encode reads whatever values are current.
 */
package app.statlog

import android.annotation.SuppressLint
import android.net.NetworkInfo
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.appground.IAppGlobalEventManager
import com.netease.cloudmusic.appground.IAppGroundManager
import com.netease.cloudmusic.core.statistic.StatisticSender
import app.network.error.LibraryException
import app.util4.DeviceInfoUtils
import app.util4.SharedPreferenceProvider
import app2.RequestFactory
import download.UploadBody
import domain.AbsDomainConfig
import okhttp3.FormBody
import proxy.config.ProxyConfigLoader
import app.AppContext
import app.Config2
import app.ServiceFacade
import app.ThreadUtils
import abtest.ABTestLogProvider
import java.io.IOException
import java.util.concurrent.atomic.AtomicLong

open class LogUploader(
    private val mUploadApi: String,
    private val mSeqFile: String,
    private val mDomainConfig: AbsDomainConfig,
) : StatisticSender.Logger2 {
    /**
     * Read once at construction and replaced by onNetworkChanged afterwards; encode writes
     * networkType as netstatus and checks cardState only for the value 1.
     */
    private var networkType = DeviceInfoUtils.getNetworkTypeName()
    private var cardState = DeviceInfoUtils.getNetworkType()

    private val lcaMode = AppContext.getInstance().getLcaMode()
    /**
     * Loaded on first use from the forwardSeq entry of the preference file named by getSeqKey,
     * starting at 1 when nothing is stored; the stored value is the next number to hand out.
     */
    private val seqCounter by lazy {
        AtomicLong().apply {
            set(
                SharedPreferenceProvider.getNamedPreferences(getSeqKey()).getLong("forwardSeq", 1)
            )
        }
    }

    init {
        ServiceFacade.getService(IAppGlobalEventManager::class.java)
            .registerNetworkStateReceiver { _, _, info -> onNetworkChanged(info) }
    }

    private fun onNetworkChanged(info: NetworkInfo?) {
        networkType = DeviceInfoUtils.getNetworkTypeName(info)
        cardState = DeviceInfoUtils.getNetworkTypeCode(info)
    }


    @SuppressLint("ApplySharedPref", "ForbidDeprecatedUsageError")
    override fun encode(
        action: String,
        json: JSONObject,
        otherAppendLogInfo: MutableMap<String, Any?>,
    ): String {
        val seqKey = getSeqKey()
        // Hands out the current value and advances the counter, e.g. a stored 41 gives this record
        // seq 41 and leaves 42 to persist.
        val tempSeq = seqCounter.getAndIncrement()
        // Reached only when the value handed out is Long.MAX_VALUE, where the increment has
        // wrapped the counter to Long.MIN_VALUE; resetting to 1 keeps later numbers positive.
        if (tempSeq >= Long.MAX_VALUE) {
            seqCounter.set(1)
        }
        // commit writes synchronously, so the next number is stored before encode returns and a
        // restart continues from it.
        SharedPreferenceProvider.getNamedPreferences(seqKey)
            .edit()
            .putLong("forwardSeq", seqCounter.get())
            .commit()

        json["seq"] = tempSeq
        json["pid"] = android.os.Process.myPid()
        json["lca"] = lcaMode
        json["netstatus"] = networkType

        ServiceFacade.getLegacyServiceTyped("abtest", ABTestLogProvider::class.java)
            ?.getAbTestLog()
            ?.let {
                json["abtest"] = it
            }

        ServiceFacade.getService(IABTestManager::class.java)?.getLibraLogStr()?.let {
            json["libra_abt"] = it
        }

        if (ServiceFacade.getService(IAppGroundManager::class.java).isBackground()) {
            json["_ib"] = 1
        }

        Config2.env?.let {
            json["buildType"] = it
        }

        if (cardState == 1) {
            ProxyConfigLoader.getSpTypeIfValid().takeIf { it != -1 }
                ?.let {
                    json["_card"] = it
                }
        }

        // Caller extras go in last, so a key such as seq or netstatus in this map replaces the
        // value set above.
        otherAppendLogInfo.forEach {
            json[it.key] = it.value
        }

        return json.toString()
    }

    @SuppressLint("CheckResult", "ForbidDeprecatedUsageError")
    override fun log(action: String, logBody: String) {
        // Runs off the calling thread, so log returns before the upload finishes.
        ThreadUtils.submitRunnable {
            uploadLogs(action, logBody)
        }
    }

    /**
     * Only LibraryException and IOException are caught and printed; any other exception leaves the
     * submitted task.
     */
    private fun uploadLogs(action: String, logBody: String) {
        try {
            val jsonArray = JSONArray().also {
                val jsonObject = JSONObject()
                jsonObject["action"] = action
                jsonObject["json"] = logBody
                it.add(jsonObject)
            }.toString()
            RequestFactory.createImageLoader(
                UploadBody.Builder()
                    .setUrl(buildUploadUrl(mUploadApi))
                    .build()
            )
                .body(
                    FormBody.Builder()
                        .add("logs", jsonArray)
                        .build()
                )
                .execute2()
        } catch (e: LibraryException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    protected open fun buildUploadUrl(uploadApi: String): String {
        return mDomainConfig.getBiLogApiUrl(true, false, uploadApi)
    }

    /**
     * Keeps a separate counter per LCA mode: with mSeqFile stat and mode 2, the preference file is
     * stat_2.
     */
    protected open fun getSeqKey() = "${mSeqFile}_${lcaMode}"

    companion object
}

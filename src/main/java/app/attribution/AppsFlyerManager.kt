/*
 * Starts the AppsFlyer SDK, routes its deep links, and forwards conversion data either to the
 * server or to local preferences. initAppsFlyer registers ConversionListener and a deep-link
 * subscriber. Conversion data that arrives before initWithPermission is parked in pendingData;
 * initWithPermission then sets hasNetwork and forwards whatever was parked. Both hand-offs read
 * and write hasNetwork and pendingData under the object's lock.
 */
package app.attribution

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.ServiceLocator
import app.coroutine.dispatchSetValue
import app.coroutine.postOrSetValue
import app.livedata.observeForeverResult
import app.prefs3.LaikePrefs
import app.statistic.StatisticHelper
import app.util4.AppUtils
import app.util4.ChannelUtils
import app.util4.SharedPreferenceProvider
import com.alibaba.fastjson.JSON
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult
import com.netease.cloudmusic.core.ISession
import com.netease.live.im.session.runOnMainThread
import org.json.JSONObject
import webshare.UrlResolver

object AppsFlyerManager {

    /**
     * Only initWithPermission sets this, and nothing resets it.
     */
    @Volatile private var hasNetwork = false

    /**
     * Holds the newest payload received before hasNetwork was set, replacing any earlier one;
     * forwarding clears it.
     */
    @Volatile private var pendingData: JSONObject? = null

    private val pendingDeepLinks = MutableLiveData<PendingDeepLink>()

    private val conversionLiveData = MutableLiveData<com.alibaba.fastjson.JSONObject>()

    /**
     * Handles only FOUND results. A deepLinkValue that fastjson parses to an object, such as
     * {"k":1}, goes to conversionLiveData. Any other value, for example a plain URL, is used only
     * when the link is deferred.
     */
    private fun onDeepLinkResult(deepLinkResult: DeepLinkResult) {
        if (deepLinkResult.status != DeepLinkResult.Status.FOUND) {
            logDebug("not found, err=${deepLinkResult.error}")
            return
        }

        // The logging is wrapped so that a failure while turning the link into a string cannot
        // stop the handling below.
        try {
            logDebug("found, link=${deepLinkResult.deepLink?.toString()}")
        } catch (e: Throwable) {
        }

        val deepLink = deepLinkResult.deepLink?: return
        val deepLinkJson = try {
            JSON.parse(deepLink.deepLinkValue)
        } catch(e: Throwable) {
            null
        }
        if (deepLinkJson is com.alibaba.fastjson.JSONObject) {
            conversionLiveData.dispatchSetValue(deepLinkJson)
        } else if (deepLink.isDeferred == true) {
            val deepLinkValue = deepLink.deepLinkValue
            val scene = deepLink.getStringValue("deep_link_sub1")?: ""
            if (!deepLinkValue.isNullOrEmpty()) {
                val resolved = UrlResolver.resolveUrl(deepLinkValue)
                // A null or empty resolution keeps the raw deep-link value as the URL.
                val url = if (resolved.isNullOrEmpty()) deepLinkValue else resolved
                pendingDeepLinks.postOrSetValue(PendingDeepLink(url, scene))
            }
        }
    }

    /**
     * A session user id of "0" stores the JSON string in preferences under af_data. Any other id
     * uploads the data on the main thread, with the AppsFlyer UID added.
     */
    private fun forwardConversionData(data: JSONObject, context: Application) {
        pendingData = null
        val session = ServiceLocator.getService(ISession::class.java)
        val userId = session.strUserId
        if (userId == "0") {
            val prefs = LaikePrefs.getPreferences("")
            val editor = prefs.edit().putString("af_data", data.toString())
            editor.apply()
        } else {
            runOnMainThread {
                val uploader = AfDataUploader()
                // If reading the UID fails, the error is swallowed and the upload still goes out,
                // just without appsflyer_id.
                try {
                    val afid = AppsFlyerLib.getInstance().getAppsFlyerUID(context)
                    data.put("appsflyer_id", afid)
                } catch (e: Throwable) {
                }
                uploader.uploadData(data).observeForeverResult(false, false)
            }
        }
    }

    fun initAppsFlyer(application: Application) {
        val conversionDataListener = ConversionListener(application)
        AppsFlyerLib.getInstance().setDebugLog(AppUtils.isDebuggable())
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, application)
        AppsFlyerLib.getInstance().setCustomerUserId(ServiceLocator.getService(ISession::class.java).strUserId)
        AppsFlyerLib.getInstance().start(application)
        AppsFlyerLib.getInstance().subscribeForDeepLink {
            onDeepLinkResult(it)
        }
        // Any channel other than the two checked here is reported as out-of-store. A missing
        // channel defaults to google and is left alone.
        val current = ChannelUtils.getChannelOrDefault(application, "google")
        Log.d("Channel", "current = $current")
        if(current != "google" && current != "netease") {
            AppsFlyerLib.getInstance().setOutOfStore(current)
        }
    }

    fun initWithPermission(application: Application) {
        // This lock pairs with the check in onConversionDataSuccess, so data that arrives later is
        // forwarded directly instead of being parked.
        val data = synchronized(this) {
            hasNetwork = true
            pendingData
        }
        Log.d("AppsFlyer", "initWithPermission, data=${data}")
        if (data != null) {
            forwardConversionData(data, application)
        }
    }

    /**
     * Release builds also send the message to the statistics helper under sysdebug.
     */
    fun logDebug(log: String) {
        if (AppUtils.isDebuggable()) {
            Log.d("AppsFlyer", log)
        } else {
            StatisticHelper.logWithMspm("sysdebug", "AppsFlyer", "log", log)
            Log.d("AppsFlyer", log)
        }
    }

    class ConversionListener(private val application: Application) : AppsFlyerConversionListener {

        /**
         * Forwards or parks the payload depending on hasNetwork. The media source is saved in both
         * cases.
         */
        override fun onConversionDataSuccess(conversionData: Map<String, Any>) {
            if (AppUtils.isDebuggable()) {
                for (attrName in conversionData.keys) {
                    Log.d(
                        "AppsFlyer",
                        "attribute1: $attrName = ${conversionData[attrName]}"
                    )
                }
            }
            val data = JSONObject(conversionData)
            Log.d(
                "AppsFlyer",
                "onConversionDataSuccess, hasNetwork=$hasNetwork, data=${data}"
            )
            synchronized(AppsFlyerManager) {
                if (hasNetwork) {
                    forwardConversionData(data, application)
                } else {
                    pendingData = data
                }
            }
            saveMediaSource(conversionData)
        }

        override fun onConversionDataFail(errorMessage: String) {
            Log.d("AppsFlyer", "error getting conversion data: $errorMessage")
        }

        override fun onAppOpenAttribution(conversionData: Map<String, String>) {
            for (attrName in conversionData.keys) {
                Log.d(
                    "AppsFlyer",
                    "attribute2: $attrName = ${conversionData[attrName]}"
                )
            }
        }

        override fun onAttributionFailure(errorMessage: String) {
            Log.d("AppsFlyer", "error onAttributionFailure : $errorMessage")
        }

        /**
         * Stores media_source only when it is a non-empty String. A missing key or a non-String
         * value leaves the preference unchanged.
         */
        private fun saveMediaSource(conversionData: Map<String, Any>) {
            val source = (conversionData["media_source"] as? String).orEmpty()
            if (source.isNotEmpty()) {
                val preferences = SharedPreferenceProvider.getNamedPreferences("appsflyer")
                val mediaSource = preferences.edit().putString("media_source", source)
                mediaSource.apply()
            }
        }
    }

}

/*
 * Tracks page loads in one WebView and reports them to the statistics service. init registers a
 * PageEventBridge as MonitorBridge, and injectScript loads JavaScript that calls it on DOM ready
 * and load. Those calls, together with onNavigation, onError and onExit from the host, move one
 * shared PageLoadRecord through its flags and timestamps. A navigation away reports the previous
 * page with timing JSON read from the page, and exit reports the current record without it.
 * Resource URLs matched against cached resource ids are queued and sent as one sampled batch on
 * load or exit.
 */
package app.pelsanix

import android.net.Uri
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import app.ServiceFacade
import app.ThreadUtils
import app.util4.AppUtils
import app.util4.ChannelUtils
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.core.webcache.res.WebResAgent
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import java.util.Random
import java.util.concurrent.ConcurrentLinkedQueue

class WebViewMonitor(private val webView: WebView, channel: String, channelId: String, isFastLoad: Boolean, scene: String) {
    /**
     * Read once in init. When null, sampling defaults to 100 and recordResource does nothing.
     */
    private val config: JSONObject?
    private val random = Random()
    private var extra: Map<String, String> = emptyMap()
    /**
     * The single live record reused across navigations; reports that complete later work on
     * copies.
     */
    private var pageRecord: PageLoadRecord
    /**
     * Resource entries waiting for flushEntries; every flush empties it, whether or not the batch
     * is sampled in.
     */
    private val pendingEntries: ConcurrentLinkedQueue<JSONObject>
    private var realTimeEnabled = false
    /**
     * Filled on the first recordResource call and not refreshed, so ids registered later are not
     * matched.
     */
    private var resIds: List<String>? = null
    /**
     * Taken from the last matched html resource and sent with each batch.
     */
    private var appId = ""

    private fun fillDeviceInfo(jsonObject: JSONObject) {
        jsonObject[PARAM_BRAND] = NeteaseMusicUtils.getDeviceBrand() ?: UNKNOWN
        jsonObject[PARAM_BRAND_OLD] = NeteaseMusicUtils.getDeviceBrand() ?: UNKNOWN
        jsonObject[PARAM_DEV_MODEL] = NeteaseMusicUtils.getDeviceModel() ?: UNKNOWN
        jsonObject[KEY_MODEL] = NeteaseMusicUtils.getDeviceModel() ?: UNKNOWN
        // PROD only when the build is not debuggable and the channel name differs from
        // CHANNEL_ANDROID; otherwise DEV.
        val env = if (!AppUtils.isDebuggable() && ChannelUtils.channelName != CHANNEL_ANDROID) PROD else DEV
        jsonObject[PARAM_ENV] = env
        jsonObject[PARAM_MSPM] = DEFAULT_MSPM
        jsonObject[PARAM_CATEGORY] = KEY_PERF
        jsonObject[PARAM_TYPE] = TYPE_WEBVIEW_RES_CACHE
        jsonObject[PARAM_PAGE_URL] = pageRecord.pageUrl
        jsonObject[PARAM_APP_ID] = appId
        jsonObject[PARAM_CACHE_CHANNEL] = CHANNEL_WEBVIEW
    }

    private fun flushEntries() {
        if (pendingEntries.isEmpty()) {
            return
        }
        // A percentage; a null config gives 100, so every batch is sent.
        val sampleRate = config?.getIntValue(PARAM_H5_APM_RATE) ?: 100
        if (!shouldSample(sampleRate)) {
            pendingEntries.clear()
            return
        }
        val jsonObject = JSONObject()
        // The whole queue goes out as one string under a single key and is cleared at once, so an
        // entry is sent at most once.
        jsonObject[PARAM_RES_PAGE_LOAD_LIST] = pendingEntries.toString()
        pendingEntries.clear()
        fillDeviceInfo(jsonObject)
        ServiceFacade.getService(IStatistic::class.java)?.logMonitor(jsonObject)
    }

    private fun onUnused() {
    }

    /**
     * Example: 25 becomes 0.25 and passes when nextDouble is at most 0.25, about a quarter of
     * calls. 100 or more always passes, and 0 or less never does.
     */
    private fun shouldSample(typeRate: Int): Boolean {
        val rate = typeRate * 0.01
        return rate > 0 && (rate >= 1 || random.nextDouble() <= rate)
    }

    /**
     * On destroy, the live record is logged at once with an empty timing payload. Otherwise a copy
     * is taken first, so the startPage that onNavigation calls next cannot change the report
     * TimingReceiver sends when the page's timing JSON arrives.
     */
    private fun reportTiming(isDestroy: Boolean) {
        if (isDestroy) {
            val statistic = ServiceFacade.getService(IStatistic::class.java)
            val logArgs = pageRecord.toLogArgs(TYPE_PERFORMANCE, "")
            if (logArgs != null) {
                statistic.logDevBI(LOG_ID_WEBVIEW, *logArgs)
            }
            return
        }

        val record = pageRecord.copy()
        webView.evaluateJavascript(TIMING_JS, TimingReceiver(record))
    }

    /**
     * Does nothing unless realTimeEnabled; isDestroy is appended as one more key/value pair.
     */
    private fun reportRealTime(isDestroy: Boolean) {
        if (!realTimeEnabled) {
            return
        }
        val statistic = ServiceFacade.getService(IStatistic::class.java)
        val logArgs = pageRecord.toLogArgs(KEY_IS_DESTROY, isDestroy)
        if (logArgs != null) {
            statistic.logDevBI(LOG_ID_WEBVIEW_REALTIME, *logArgs)
        }
    }

    /**
     * JavascriptInterface calls arrive on a background thread, so the update runs on the main
     * thread and is posted to the WebView when called from elsewhere.
     */
    fun onDomReady() {
        val runnable = Runnable {
            pageRecord.flag = pageRecord.flag or PageLoadRecord.FLAG_DOM_READY
            pageRecord.markDomReady()
            onUnused()
            reportRealTime(false)
        }
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            runnable.run()
        } else {
            webView.post(runnable)
        }
    }

    fun onError(errorCode: Int, description: String?) {
        val record = pageRecord
        record.flag = record.flag or PageLoadRecord.FLAG_ERROR
        // ERROR_CODE_CONNECT maps to netUnavailable and every other code to loadErr; unlike the
        // load callbacks, this runs on the caller's thread.
        pageRecord.failType = if (errorCode == ERROR_CODE_CONNECT) FAIL_TYPE_NETWORK_UNAVAILABLE else FAIL_TYPE_LOAD_ERROR
        pageRecord.failDetail = "code: $errorCode, message: ${description ?: ""}"
        onUnused()
        reportRealTime(false)
    }

    fun onPageLoad() {
        val runnable = Runnable {
            // The injected script emits only load when the page is already complete, so DOM ready
            // is recorded first here to keep its flag and timestamp ahead of load.
            if ((pageRecord.flag and PageLoadRecord.FLAG_DOM_READY) == 0) {
                onDomReady()
            }
            pageRecord.flag = pageRecord.flag or PageLoadRecord.FLAG_PAGE_LOAD
            pageRecord.markLoad()
            onUnused()
            reportRealTime(false)
            // Resources requested while the page loaded are sent as one batch.
            flushEntries()
        }
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            runnable.run()
        } else {
            ThreadUtils.post(runnable)
        }
    }

    /**
     * The script checks readyState, so it reports the events whether it runs before or after them.
     * It also re-emits on a pageshow from a cached restore.
     */
    fun injectScript(view: WebView?) {
        view?.loadUrl(INJECTED_SCRIPT)
    }

    fun recordResource(resUrl: String?, isNetRes: Boolean) {
        if (resUrl == null) {
            return
        }
        // Recording is on only when the config holds enableH5Apm true; a null config turns it off.
        if (config?.getBoolean(PARAM_ENABLE_H5_APM) != true) {
            return
        }

        if (resIds == null) {
            resIds = WebResAgent.getAllResId().filterIsInstance<String>()
        }

        // Each id's part before its first underscore is searched for in the URL; e.g. id "abc_2"
        // matches any URL containing "abc". Only the first match is used.
        val matchedIds = resIds?.filter { resUrl.contains(it.split("_")[0]) } ?: return
        if (matchedIds.isEmpty()) {
            return
        }

        val identity = matchedIds[0]
        // Resource info is looked up only for local resources, so network entries carry null id
        // and version.
        val resInfo = if (!isNetRes) WebResAgent.getResInfoById(identity) else null
        val uri = Uri.parse(resUrl)
        // Type is the text after the last dot in the path, e.g. "/x/app.js" gives "js"; it is
        // "html" when there is no dot or no path.
        var resType = uri.path?.split(".")?.takeIf { it.size > 1 }?.last() ?: "html"
        if ("html" == resType) {
            appId = resInfo?.resID ?: ""
        }
        pageRecord.buildResourceInfo(resUrl, resType, isNetRes, resInfo)?.let { pendingEntries.add(it) }
    }

    fun onNavigation(url: String?) {
        // A non-zero flag means a previous page is still in the record and must be reported before
        // startPage overwrites it. A flag of exactly FLAG_NAVIGATION_TO means that page reached no
        // DOM ready, load or error, so it is logged as a redirect failure and firstLoad stays
        // true.
        if (pageRecord.flag != 0) {
            if (pageRecord.flag == PageLoadRecord.FLAG_NAVIGATION_TO) {
                pageRecord.flag = pageRecord.flag or PageLoadRecord.FLAG_ERROR
                pageRecord.failType = FAIL_TYPE_REDIRECT
                pageRecord.failDetail = ""
                reportTiming(false)
            } else {
                reportTiming(false)
                pageRecord.firstLoad = false
            }
        }
        pageRecord.startPage(url ?: "")
        pageRecord.markNavigationStart()
        onUnused()
        reportRealTime(false)
    }

    fun onExit() {
        // Still only navigating means the user left before any page event, so this is recorded as
        // userExit.
        if (pageRecord.flag == PageLoadRecord.FLAG_NAVIGATION_TO) {
            pageRecord.flag = pageRecord.flag or PageLoadRecord.FLAG_ERROR
            pageRecord.failType = FAIL_TYPE_USER_EXIT
            pageRecord.failDetail = ""
        }
        // The exit time is stored before reporting, so stayDuration ends here rather than at
        // report time.
        pageRecord.markExit()
        reportTiming(true)
        reportRealTime(true)
        flushEntries()
    }

    companion object {
        // Log IDs
        private const val LOG_ID_WEBVIEW = "WebviewMonitor"
        private const val LOG_ID_WEBVIEW_REALTIME = "WebviewMonitorRealTime"

        // Parameter Keys
        private const val PARAM_BRAND = "_brand"
        private const val PARAM_BRAND_OLD = "brand"
        private const val PARAM_DEV_MODEL = "_devModel"
        private const val PARAM_ENV = "env"
        private const val PARAM_MSPM = "mspm"
        private const val PARAM_CATEGORY = "category"
        private const val PARAM_TYPE = "type"
        private const val PARAM_PAGE_URL = "pageUrl"
        private const val PARAM_APP_ID = "appId"
        private const val PARAM_CACHE_CHANNEL = "cacheChannel"
        private const val PARAM_H5_APM_RATE = "h5ApmRate"
        private const val PARAM_RES_PAGE_LOAD_LIST = "resPageLoadList"
        private const val PARAM_ENABLE_H5_APM = "enableH5Apm"

        // Device Info
        private const val UNKNOWN = "unknown"
        private const val DEV = "dev"
        private const val PROD = "prod"
        private const val DEFAULT_MSPM = "NativeApplication"
        private const val KEY_PERF = "Perf"
        private const val TYPE_WEBVIEW_RES_CACHE = "webview-res-cache"
        private const val CHANNEL_WEBVIEW = "webView"
        private const val CHANNEL_ANDROID = "android"

        // Type Constants
        private const val TYPE_PERFORMANCE = "performance"
        private const val KEY_IS_DESTROY = "isDestroy"
        private const val KEY_MODEL = "model"

        // JavaScript Timing Code
        private const val TIMING_JS = "if(window && window.performance && window.performance.timing) {window.performance.timing.toJSON()}"

        // Error Codes
        private const val ERROR_CODE_CONNECT = -6

        // Failure Types
        private const val FAIL_TYPE_NETWORK_UNAVAILABLE = "netUnavailable"
        private const val FAIL_TYPE_LOAD_ERROR = "loadErr"
        private const val FAIL_TYPE_REDIRECT = "redirect"
        private const val FAIL_TYPE_USER_EXIT = "userExit"

        // Injected JavaScript
        private const val INJECTED_SCRIPT = """javascript:(function(){
   function emitEvent(event) {
       if (window.MonitorBridge && window.MonitorBridge.emit) {
           window.MonitorBridge.emit(event);
       }
   }
   
   function onDomReady() {
       emitEvent('DOMContentLoaded');
   }
   
   function onLoad() {
       emitEvent('load')
   }
   
   if (document.readyState === 'interactive') {
       onDomReady()
   } else {
       window.addEventListener('DOMContentLoaded', onDomReady)
   }
   
   if (document.readyState === 'complete') {
       onLoad()
   } else {
       window.addEventListener('load', onLoad)
   }

   window.addEventListener('pageshow', function (event) {
        if (event.persisted) {
            if (document.readyState === 'interactive') {
                onDomReady()
            } else if (document.readyState === 'complete') {
                onLoad()
            }
        }
    })
})()"""
    }

    init {
        // Fetched once per monitor; a null service leaves config null.
        config = ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(JSONObject(), "music-web-config#h5ApmConfig")
        pendingEntries = ConcurrentLinkedQueue()
        // extra is still the empty map here.
        pageRecord = PageLoadRecord(channel, channelId, isFastLoad, scene, extra)
        // The name must match window.MonitorBridge in the injected script; the bridge holds this
        // monitor weakly.
        webView.addJavascriptInterface(PageEventBridge(this), "MonitorBridge")
    }

    /**
     * Holds a snapshot record and logs it with the page's timing JSON once evaluateJavascript
     * returns, or with "" when the result is null.
     */
    private class TimingReceiver(private val record: PageLoadRecord) : ValueCallback<String> {
        override fun onReceiveValue(result: String?) {
            val statistic = ServiceFacade.getService(IStatistic::class.java)
            val logArgs = record.toLogArgs(TYPE_PERFORMANCE, result ?: "")
            if (logArgs != null) {
                statistic.logDevBI(LOG_ID_WEBVIEW, *logArgs)
            }
        }
    }
}

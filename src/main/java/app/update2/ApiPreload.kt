/*
 * Tracks the API preloads of one module by registering a listener with WebLoadManager when it is
 * built, keyed by an identify made from the module name and the url's route. Each state change
 * stores a LoadApiBean per urlKey, and each loaded url marks its bean as hit. Once every recorded
 * bean is hit and a startup key has been set, the startup info is flagged with isApiPreFetch. A
 * retry schedules a delayed summary of failed or unhit urls, while start, finish and count-change
 * callbacks each send one fixed report.
 */
package app.update2

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.netease.cloudmusic.module.reactnative.monitor.RNStartupProviderImpl
import java.util.concurrent.ConcurrentHashMap
import web.loader.LoadListener
import web.loader.LoadState
import web.loader.WebLoadManager

class ApiPreload(private val moduleName: String, private val url: String) : BaseStatusProvider() {
    /**
     * Stays null until setStartupKey is called; while null, onLoadFinished only marks hits and
     * never touches the startup info.
     */
    private var startupKey: String? = null
    /**
     * Keyed by urlKey, so a repeated key replaces the earlier bean.
     */
    private val apiBeans = ConcurrentHashMap<String, LoadApiBean>()
    private val listener = object : LoadListener {
        // Bound to the main looper, so the delayed reportSummary runs on the main thread whatever
        // thread onRetry arrives on.
        private val handler = Handler(Looper.getMainLooper())

        override fun onStart(identify: String) {
            logNotEnabled()
        }

        override fun onStateChanged(identify: String, urlKey: String, state: LoadState, message: String?) {
            putLoadApi(urlKey, state, message)
        }

        override fun onRetry(identify: String) {
            // Each retry posts its own summary five seconds later; earlier posts are not
            // cancelled, so several retries give several reports.
            handler.postDelayed(::reportSummary, 5000)
        }

        override fun onFinish(identify: String) {
            logNotConfigured()
        }

        override fun onCountChanged(identify: String, preCount: Int, postCount: Int) {
            logOverLimit(preCount, postCount)
        }

        override fun onUrlLoaded(urlKey: String) {
            onLoadFinished(urlKey)
        }
    }

    private fun buildIdentify(): String {
        val uri = Uri.parse(url)
        // Opaque uris skip getQueryParameter, which Android's Uri does not support for them.
        val route = if (!uri.isOpaque) {
            uri.getQueryParameter("route")
        } else {
            ""
        }
        return if (!route.isNullOrEmpty()) {
            "${moduleName}/${route}"
        } else {
            moduleName
        }
    }

    init {
        // This init block sits below the listener property, so the listener is already assigned
        // when it is registered; moving the block above it would register null.
        WebLoadManager.register(buildIdentify(), listener)
    }

    private fun logOverLimit(preCount: Int, postCount: Int) {
        report(MessageLevel.ERROR, "配置API预加载但是超出数量限制,最多${preCount}个，目前${postCount}个")
    }

    private fun logNotConfigured() {
        report(MessageLevel.INFO, "未配置API预加载")
    }

    private fun logNotEnabled() {
        report(MessageLevel.ERROR, "没有开启api预加载开关")
    }

    private fun putLoadApi(urlKey: String, state: LoadState, message: String?) {
        // A new bean always starts unhit, so a later state change for a url that was already hit
        // clears its hit mark.
        apiBeans[urlKey] = LoadApiBean(urlKey, state, false, message)
    }

    private fun onLoadFinished(urlKey: String) {
        // An unknown urlKey marks nothing, but the completeness check below still runs.
        apiBeans[urlKey]?.isHit = true
        val startupKey = startupKey ?: return
        val missMap = apiBeans.filter {
            !it.value.isHit
        }
        // An empty map also passes, so with no recorded beans the first loaded url flags the
        // startup info.
        if (missMap.isEmpty()) {
            val startupInfo = RNStartupProviderImpl.instance().get(startupKey)
            startupInfo?.putExtra("isApiPreFetch", "true")
        }
    }

    private fun reportSummary() {
        // A failed bean is listed even if it was hit, and it is worded as a failure rather than a
        // miss.
        val missList = apiBeans.filter {
            it.value.state == LoadState.FAILED || !it.value.isHit
        }.map {
            it.value
        }
        if (missList.isEmpty()) {
            report(MessageLevel.SUCCESS, "配置了API预加载，匹配加载都OK ")
        } else {
            report(
                MessageLevel.ERROR,
                missList.fold(StringBuilder()) { result, item ->
                    if (item.state == LoadState.FAILED) {
                        result.append("配置了API预加载但是预加载请求失败: ${item.urlKey}, ${item.message}")
                    } else {
                        result.append("配置了API预加载但是存在未匹配到情况: ${item.urlKey}")
                    }
                    result.append("<br/>")
                    result
                }.toString()
            )
        }
    }

    /**
     * Only isHit can change after creation; it is set in place by onLoadFinished.
     */
    data class LoadApiBean(
        val urlKey: String,
        val state: LoadState,
        var isHit: Boolean,
        val message: String?
    )

    /**
     * Affects only later onLoadFinished calls; hits recorded before the key was set are not
     * checked again here.
     */
    fun setStartupKey(startupKey: String?) {
        this.startupKey = startupKey
    }
}

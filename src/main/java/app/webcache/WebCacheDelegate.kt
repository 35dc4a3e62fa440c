/*
 * Links page navigation to the web cache services. On each URL change, the previous page's key is
 * released, APIs are loaded for the new page, and a new statistics period starts in a
 * ResourceStatsCollector that is created lazily. A key is the host plus the path, with the query
 * dropped. attach returns that collector as the client; it delegates to the given client and
 * reports to the host's event callback.
 */
package app.webcache

import android.net.Uri
import app.ServiceFacade
import app.config4.WebPageHost
import app.webview.DelegatingWebViewClient
import app.webview.WebChromeChain
import com.netease.cloudmusic.core.webcache.api.TagKeys
import com.netease.cloudmusic.core.webcache.api.UrlUtils
import webcache3.ApiManager

/**
 * 处理 web cache 相关逻辑的
 */
class WebCacheDelegate : BrowserHook {

    private val bridgeLazy = lazy { ResourceStatsCollector() }

    private val bridge: ResourceStatsCollector by bridgeLazy

    private var lastUrl: String = ""
    override fun onUrlChanged(url: String) {
        val uri = kotlin.runCatching { Uri.parse(url) }.getOrNull()
        // This local copy keeps the previous URL. The field is updated even when parsing fails.
        val lastUrl = lastUrl
        this.lastUrl = url

        TagKeys.instance().setUrl(url)

        uri ?: return
        val reqUrl = uri.host + uri.path
        if (lastUrl.isNotEmpty()) {
            val pair =
                kotlin.runCatching { Uri.parse(lastUrl) }.getOrNull()
                    ?.let { it.host + it.path }
                    ?.takeUnless { it.isEmpty() || it == reqUrl }
            pair?.let { key ->
                ServiceFacade.getService(ApiManager::class.java)?.onRelease(key)
            }
        }
        // 调用注册 API Name
        kotlin.runCatching {
            // Failures are only printed, so the statistics still restart below.
            ServiceFacade.getService(ApiManager::class.java)?.loadApi(
                uri.host + uri.path,
                UrlUtils.parseQueryParams(url)
            )
        }.onFailure { it.printStackTrace() }
        // 上报静态资源状态
        bridge.begin(reqUrl)
    }

    override fun onHostClosed(host: WebPageHost) {
        TagKeys.instance().clear()
        TagKeys.instance().setJsBridge(host.jsBridge)
        // 释放本次的请求信息
        if (lastUrl.isNotEmpty()) {
            // lastUrl is not cleared here, so the next change to a different page releases this
            // key again.
            val reqUrl = kotlin.runCatching { Uri.parse(lastUrl) }.getOrNull()?.let {
                it.host + it.path
            }
            if (reqUrl != null) {
                ServiceFacade.getService(ApiManager::class.java)?.onRelease(reqUrl)
            }
        }
        bridge.flush()
    }

    override fun attach(
        host: WebPageHost,
        chrome: WebChromeChain,
        client: DelegatingWebViewClient
    ): Pair<WebChromeChain, DelegatingWebViewClient> {
        TagKeys.instance().attachJsBridge(host.jsBridge)
        // Each attach points the same collector at the newest client and listener.
        bridge.setDelegate(client)
        bridge.setListener(host.config.eventCallback)
        return chrome to bridge
    }
}

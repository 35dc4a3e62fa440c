/*
 * Hosts a web page in a fragment built on AbsWebViewFragment and builds its WebViewConfig from the
 * fragment arguments, with the JS bridge, cookie copying, logging callbacks and a share-result
 * receiver. createConfig builds the config. configure starts cookie sync and registers
 * shareReceiver with the host activity, and loadData then loads the "initial_url" argument. On the
 * first URL passed through asyncJsHandler the app cookies are copied into the WebView, and for
 * external pages each URL it receives is rewritten by the lazily built deepLink. Back presses,
 * pauses and share results reach the page through a broadcast or the JS bridge.
 */
package com.netease.appcommon.webview

import activityresult.PayResultHandler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.webkit.CookieSyncManager
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.AppContext
import app.ServiceLocator
import appresult.AppResultHandler
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.appcommon.webview.dispatcher.IJSBridgeProvider
import com.netease.appservice.network.cookie.CustomCookieStore
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.webview.resetCookie
import com.netease.cloudmusic.live.hybrid.webview.container.AbsWebViewFragment
import com.netease.cloudmusic.live.hybrid.webview.widget.LiveWebview
import com.netease.cloudmusic.share.framework.ShareContent2
import app.pendant.RedirectRewriter
import app.domain.DomainConfig
import app.jsbridge2.JsBridgeRouter
import app.jsbridge3.LegendExcelHandler
import popup.style.PopupState
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import share.ShareAction
import app.statistic.StatisticHelper
import app.stats.BiEvent
import app.util4.ToastUtils
import app.config4.WebPageHost
import app.config4.WebViewConfig
import app.config4.WebViewListener
import webshare.UrlResolver
import webshare.getCloudMusicUserAgent
import webshare.getLaikeUserAgent

class WebViewFragment : AbsWebViewFragment() {
    /**
     * Lookup is delegated to UrlResolver, and deepLink also uses this method as its URL
     * transformer.
     */
    override fun queryParam(key: String): String {
        return UrlResolver.resolve(key)
    }

    /**
     * A stateless factory handed to WebViewConfig. Each call asks the registered IJSBridgeProvider
     * for a bridge wrapping a JsBridgeRouter bound to the given fragment and WebView, and the
     * WebPageHost argument is not used.
     */
    private object JsBridgeHandler : (Fragment, WebView, WebPageHost) -> WebViewJSBridge {
        override fun invoke(
            fragment: Fragment,
            webview: WebView,
            callback: WebPageHost
        ): WebViewJSBridge {
            return ServiceLocator.getService(IJSBridgeProvider::class.java).gen(JsBridgeRouter(fragment, webview))
        }

    }

    override fun createConfig(): WebViewConfig {
        val arguments = arguments
        // Missing arguments or a missing key fall back to false, which selects the Laike user
        // agent.
        val showMusicUa = arguments?.getBoolean(
            "BUNDLE_SHENGBO_UA", false
        ) ?: false
        val userAgent = if (showMusicUa) {
            getCloudMusicUserAgent(requireContext())
        } else {
            getLaikeUserAgent(requireContext())
        }
        val cfg = WebViewConfig(
            this,
            JsBridgeHandler,
            userAgent,
            listOf("laike")
        )
        cfg.webViewUserAgent = "ONEjWKowTLZihcED"
        cfg.isFullscreen = true
        cfg.isToolbarEnabled = arguments?.getBoolean("show_load_view", false) ?: false
        cfg.isCacheEnabled = arguments?.getBoolean("show_progress_bar", true) ?: true
        // The as? cast yields null for a missing or differently typed value, so the pop-based
        // fields below become null instead of throwing.
        val pop = arguments?.getSerializable("webview_meta") as? PopupState
        var fromExternal = arguments?.getBoolean("BUNDLE_FROM_EXTERNAL", false) ?: false
        // Either the boolean argument or a PopupState whose primaryText equals that key marks the
        // page as external. The value is captured by asyncJsHandler below.
        fromExternal = fromExternal || pop?.primaryText == "BUNDLE_FROM_EXTERNAL"
        cfg.isProgressEnabled = true
        cfg.pageInfo = pop?.style
        cfg.initialUrl = arguments?.getString("title", "") ?: ""
        cfg.dialogFragment = getHalfDialog()
        cfg.timestamp = 200
        // On the first load, copy the app cookies into the WebView; external pages get their links rewritten.
        cfg.asyncJsHandler = { url ->
            if (firstLoad) {
                // The flag is cleared before the WebView check, so if the delegate has no WebView
                // on the first call, cookies are never copied on later calls either.
                firstLoad = false
                val webView = getDelegate()?.webView
                if (webView != null) {
                    webView.resetCookie(
                        listOf(
                            DomainConfig.getInstance().appDomain,
                            DomainConfig.getInstance().apiDomain,
                            DomainConfig.getInstance().rootDomain
                        ),
                        CustomCookieStore.getInstance().allCookies,
                        listOf(
                            DomainConfig.getInstance().appDomain
                        ),
                        listOf(
                            DomainConfig.getInstance().appDomain,
                            DomainConfig.getInstance().apiDomain,
                            DomainConfig.getInstance().rootDomain,
                            DomainConfig.getInstance().lookDomain,
                            DomainConfig.getInstance().lookApiDomain
                        )
                    )
                }
            }
            if (fromExternal) deepLink.rewriteSafely(url) else url
        }
        cfg.bridgeHandlers = listOf(
            AppResultHandler(),
            PayResultHandler()
        )
        cfg.liveWebviewInitializer = MediaAutoplayConfigurer
        cfg.isSnapshotEnabled = true
        cfg.isLoading = true
        // Any exception from parsing, such as for a missing argument, leaves uri null, so
        // pageTitle becomes null.
        val uri = try {
            Uri.parse(arguments?.getString("initial_url"))
        } catch (e: Throwable) {
            null
        }
        cfg.pageTitle = uri?.getQueryParameter("saveLogTag")
        // Each page event is sent as a debug BI event carrying the URL, and errors also carry the
        // code and description.
        cfg.callback = object : WebViewListener {
            override fun onPageStarted(url: String) {
                BiEvent.debugBI().sendWithMspm(
                    null,
                    "WebViewPageLoading",
                    { map -> map["url"] = url }
                )
            }

            override fun onPageFinished(url: String) {
                BiEvent.debugBI().sendWithMspm(
                    null,
                    "WebViewPageLoadSuccess",
                    { map -> map["url"] = url }
                )
            }

            override fun onReceivedError(
                errorCode: Int,
                description: String,
                failingUrl: String
            ) {
                BiEvent.debugBI().sendWithMspm(
                    null,
                    "WebViewPageLoadError",
                    { map ->
                        map["url"] = failingUrl
                        map["code"] = errorCode
                        map["message"] = description
                    }
                )
            }
        }
        cfg.isDebugEnabled = true
        cfg.defaultTitle = "p(\\d+)\\.(music\\.126\\.net|laike\\.global)"
        return cfg
    }

    /**
     * Built on first access, which happens only inside asyncJsHandler when the page is external.
     * Its logs go to StatisticHelper under "sysdebug".
     */
    private val deepLink by lazy {
        RedirectRewriter("ONEjWKowTLZihcED", "global#safeDeepLink")
            .apply {
                setUrlTransformer { queryParam(it) }
                setLogger { StatisticHelper.logWithMspm("sysdebug", "deeplink", "log", it) }
            }
    }

    /**
     * Read and cleared only inside asyncJsHandler. It starts true for each fragment instance, so
     * cookies are copied once per instance at most.
     */
    private var firstLoad = true

    /**
     * Cookie sync always starts, but the share receiver is registered only while the fragment is
     * attached to an activity.
     */
    override fun configure(config: WebViewConfig) {
        CookieSyncManager.createInstance(AppContext.getContext())
        CookieSyncManager.getInstance().startSync()
        val activity = activity
        if (activity != null) {
            RegisterReceiverUtils.registerReceiver(
                activity, shareReceiver,
                IntentFilter(ShareAction.ACTION)
            )
        }
    }

    /**
     * Set only by setGestureBackDisabled and read by onBackPressed.
     */
    private var backRequested = false

    override fun loadData(bundle: Bundle?) {
        super.loadData(bundle)
        // Both an empty value and a missing value skip the initial load.
        val url = arguments?.getString("initial_url", "")
        if (!url.isNullOrEmpty()) {
            loadUrl(url, false)
        }
    }

    override fun onBackPressed(): Boolean {
        // While setGestureBackDisabled(true) is in effect, back presses go to the page as a broadcast
        // and are consumed here.
        if (backRequested) {
            AppContext.getContext().sendBroadcast(Intent("ns_h5_event_page_back_press"))
            return true
        }
        // When the flag is not set, the base class decides whether the press is consumed.
        return super.onBackPressed()
    }

    override fun setGestureBackDisabled(disabled: Boolean) {
        // The flag follows the argument, so a later call with false clears it.
        backRequested = disabled
        super.setGestureBackDisabled(disabled)
    }

    override fun onPause() {
        super.onPause()
        // On every pause the page gets a success result for the pagePause event. Nothing is sent
        // if there is no bridge.
        val event = NativeRpcMessage.configEvent("moyiPage", "moyi_container_pagePause", "")
        getJsBridge()?.callbackResponse(NativeRpcResult.configSuccess(event))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in configure.
        activity?.unregisterReceiver(shareReceiver)
    }

    /**
     * Applied to the LiveWebview through the config, so media can start playing without a user
     * gesture.
     */
    private object MediaAutoplayConfigurer : (LiveWebview) -> Unit {
        override fun invoke(webView: LiveWebview) {
            webView.settings.mediaPlaybackRequiresUserGesture = false
        }

    }

    private val shareReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Ignores null intents and intents with any other action.
            if (intent == null || intent.action != ShareAction.ACTION) return
            val shareContent = intent.getSerializableExtra(
                "EXTRA_SERIALIZABLE_SHARE_CONTENT"
            )
            // Drops broadcasts without share content of the expected type. The content itself is
            // not read further.
            if (shareContent !is ShareContent2) return
            var result = false
            // Code 0, which is also the default when the extra is missing, is the only success.
            // Codes 1 and 2 show failure and cancel toasts, and any other code shows nothing but
            // is still reported as a failure below.
            when (intent.getIntExtra("EXTRA_INT_SHARE_RESULT", 0)) {
                0 -> {
                    ToastUtils.showToast("分享成功")
                    result = true
                }
                1 -> ToastUtils.showToast("分享失败")
                2 -> ToastUtils.showToast("分享取消")
            }
            // Both events are sent to the page whatever the code. legendShow always carries code
            // 200 and the share type converted from key "0". For example, result code 0 gives
            // success true in both payloads.
            getJsBridge()?.dispatchEvent(
                "legendShow",
                String.format(
                    "{'code':200, 'success':%b, 'shareType':%s}",
                    result,
                    LegendExcelHandler.convertShareKey("0")
                )
            )
            getJsBridge()?.dispatchEvent("share", String.format("{'success':%b}", result))
        }
    }
}

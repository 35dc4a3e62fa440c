/*
 * Hosts a web page inside a fragment, building a WebPageHost from the subclass's config in
 * onCreateView and forwarding bridge events, permissions, activity results and back presses to it.
 * In fullscreen mode the view is returned empty and filled by a coroutine that warms up loading
 * and the user agent first, so loadUrl calls made before then are parked in pendingUrl and
 * replayed once ready turns true. Load and close monitors are posted to a shared event channel,
 * and monitors from other pages arriving on that channel are reported into this page's bridge.
 * Inside a half-screen dialog, navigation actions go to the parent dialog instead of the activity.
 */
package com.netease.cloudmusic.live.hybrid.webview.container

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.config4.WebLogger
import app.config4.WebPageHost
import app.config4.WebViewConfig
import app.dialog.component.BackPressHandler
import app.list.ResultListener
import app.list.WebviewActions
import app.list.WebviewQueryHost
import app.pendant.createMonitor
import app.pendant.getUserAgent
import app.pendant.loadProvider
import app.pendant.reportMonitor
import app.permission3.PermissionRequester
import app.ServiceFacade
import app.systembar.applyNavBarColor
import app.uri.handler.IMInfo
import app.util4.AppUtils
import com.netease.cloudmusic.common.framework2.base.BaseFragment
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.eventcenter.IEventObserver
import com.netease.cloudmusic.live.hybrid.webview.utils.PelsaNix
import com.netease.cloudmusic.utils.ForegroundLifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import org.json.JSONObject

abstract class AbsWebViewFragment : BaseFragment(),
    BackPressHandler, WebviewActions, WebviewQueryHost, ResultListener, PermissionRequester {

    /**
     * When true, onBackPressed consumes every back press without asking the page; set through
     * setGestureBackDisabled.
     */
    private var backIntercepted = false
    private var delegate: WebPageHost? = null
    private var preloadJob: Job? = null
    /**
     * False until the web view is attached; while false, loadUrl only records the URL.
     */
    private var ready: Boolean = false
    /**
     * Null when the event-center service is not available, in which case monitors are neither
     * posted nor received.
     */
    private val monitorObserver: IEventObserver<Any>? by lazy {
        ServiceFacade.getService(IEventCenter::class.java)?.get("AbsWebViewFragment.monitorH5")
    }
    private var pendingUrl: String = ""
    fun getJsBridge(): WebViewJSBridge? {
        return delegate?.jsBridge
    }

    /**
     * Before the view is ready only the most recent URL is kept, and it is later replayed with
     * force set to false. A call with just a URL resolves to the one-argument override below, not
     * to this method.
     */
    open fun loadUrl(url: String, force: Boolean = false) {
        if (ready) {
            delegate?.load(url,force)
            // The monitor is reported to this page's bridge and also posted to the shared channel
            // so other pages can receive it.
            val monitor = getJsBridge().createMonitor(arguments,"load")
            if (monitor != null) {
                getJsBridge()?.reportMonitor(monitor)
                monitorObserver?.post(monitor)
            }
        } else {
            pendingUrl = url
        }
    }

    open fun dispatchResumePause(show: Boolean) {
        getJsBridge()?.apply {
            if (show)
                dispatchEvent("onResume", null)
            else
                dispatchEvent("onPause", null)
        }
    }

    abstract fun createConfig(): WebViewConfig
    open fun configure(config: WebViewConfig) {}

    override fun setStatusBarColor(color: Int) {
        delegate?.setContainerColor(color)
    }

    /**
     * Inside a half-screen dialog only the dialog is dismissed and the hosting activity stays
     * open.
     */
    override fun finish() {
        val pf = parentFragment
        if (pf is AbsHalfWebViewDialog) {
            pf.dismiss()
            return
        }

        activity?.finish()
    }

    /**
     * Delegates to the parent half dialog's goBack; outside such a dialog it does nothing.
     */
    override fun refresh() {
        val pf = parentFragment
        if (pf is AbsHalfWebViewDialog) {
            pf.goBack()
            return
        }
    }

    override fun setToolbarVisible(input: Boolean) {
        val pf = parentFragment
        if (pf is AbsHalfWebViewDialog) {
            pf.setToolbarVisible(input)
            return
        }
    }

    /**
     * Applies a nav_bar_color query parameter from initial_url, for example "#FF0000", for as long
     * as this fragment's view lives. A missing parameter returns early, and an unparsable colour
     * or a call made while no view exists (viewLifecycleOwner then throws) is caught and only
     * printed.
     */
    override fun loadData(bundle: Bundle?) {
        val initialUrl = arguments?.getString("initial_url", "")
        if (initialUrl.isNullOrEmpty()) return
        try {
            val uri = Uri.parse(initialUrl)
            val c = uri.getQueryParameter("nav_bar_color") ?: return
            val navColor = Color.parseColor(c)
            viewLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                private var lastNavColor = 0
                private var navColorSaved = false

                override fun onStateChanged(
                    source: LifecycleOwner,
                    event: Lifecycle.Event,
                ) {
                    when (event) {
                        Lifecycle.Event.ON_START -> {
                            // The original navigation bar colour is recorded on the first start
                            // so that ON_DESTROY can restore it.
                            if (!navColorSaved) {
                                // With no activity or window the saved colour falls back to 0,
                                // which ON_DESTROY then applies.
                                lastNavColor = activity?.window?.navigationBarColor ?: 0
                                navColorSaved = true
                            }
                            activity?.window?.apply {
                                applyNavBarColor(navColor)
                            }
                        }

                        Lifecycle.Event.ON_DESTROY -> {
                            activity?.window?.apply {
                                applyNavBarColor(lastNavColor)
                            }
                        }

                        else -> {}
                    }
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        delegate?.onActivityResultHandled(requestCode, resultCode, data)
    }

    /**
     * The page is asked only when back is not intercepted, and false lets the caller handle back
     * itself.
     */
    override fun onBackPressed(): Boolean {
        if (backIntercepted) return true
        return delegate?.onBackPressed() ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The subclass builds the config and may adjust it in configure before the host is created
        // from it.
        val config = createConfig()
        configure(config)
        val pageHost = WebPageHost(config)
        delegate = pageHost
        val monitorLifecycle = ForegroundLifecycleOwner(viewLifecycleOwner)
        monitorObserver?.observeNoSticky(monitorLifecycle){
            // Only PelsaNix events are handled, and one whose hash equals this page's bridge
            // hashCode is skipped, so a page does not receive its own monitor back.
            if(it !is PelsaNix){
                return@observeNoSticky
            }
            if(it.hash== pageHost.jsBridge.hashCode()) return@observeNoSticky
            pageHost.jsBridge.reportMonitor(it)
        }
        // Fullscreen returns an empty FrameLayout at once and defers creating the web view to a
        // coroutine tied to the fragment's lifecycleScope.
        if (config.isFullscreen) {
            ready = false
            val context = inflater.context
            val fl = FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            preloadJob = lifecycleScope.launch(Dispatchers.IO) {
                if (AppUtils.isDebuggable())
                    WebLogger.debugLog("[preload] start")

                loadProvider()
                // The yield points let the job stop between warm-up steps if onDestroyView has
                // cancelled it.
                yield()
                if (AppUtils.isDebuggable())
                    WebLogger.debugLog("[preload] preloadProvider")

                // The user agent is fetched on the main thread while the provider is loaded on the
                // IO dispatcher.
                withContext(Dispatchers.Main) {
                    getUserAgent(inflater.context)
                }
                if (AppUtils.isDebuggable())
                    WebLogger.debugLog("[preload] getDefaultUserAgent")

                yield()
                withContext(Dispatchers.Main){
                    val view = pageHost.createView(inflater, fl)

                    // Index 0 places the web view beneath any other children of the frame.
                    fl.addView(view, 0)
                    ready = true

                    //预加载完成后开始加载url
                    if (pendingUrl.isNotEmpty()) {
                        loadUrl(pendingUrl, false)
                        pendingUrl = ""
                    }

                    preloadJob = null

                    if (AppUtils.isDebuggable())
                        Log.d("WebPendant", "loadUrl")
                }
            }
            return fl

        }
        // The non-fullscreen path has its view immediately, so URLs load without waiting.
        ready = true
        return pageHost.createView(inflater, container)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the delegate kept from onCreateView to report a close monitor the same way loadUrl
        // reports a load monitor.
        val monitor = getJsBridge().createMonitor(arguments,"close")
        if (monitor != null) {
            getJsBridge()?.reportMonitor(monitor)
            monitorObserver?.post(monitor)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a preload still in flight, and clearing ready makes later loadUrl calls park their
        // URL instead of loading.
        preloadJob?.cancel()
        preloadJob = null
        ready = false
    }

    override fun onPause() {
        super.onPause()
        getJsBridge()?.dispatchEvent("onPause", null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        delegate?.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        getJsBridge()?.dispatchEvent("onResume", null)
    }

    /**
     * Sends the page a JSON payload such as {"visible":true,"fromWhere":2}.
     */
    override fun onVisibilityChanged(visible: Boolean, frowWhere: Int) {
        super.onVisibilityChanged(visible, frowWhere)
        getJsBridge()?.dispatchEvent("onVisibilityChange", JSONObject().apply {
            put("visible", visible)
            put("fromWhere", frowWhere)
        }.toString())
    }

    /**
     * Without a host no scheme is supported.
     */
    override fun supportsScheme(scheme: String): Boolean {
        return delegate?.isSchemeAllowed(scheme) ?: false
    }

    override fun onResults(infos: List<IMInfo>) {
        delegate?.onResults(infos)
    }

    override fun setGestureBackDisabled(disabled: Boolean) {
        backIntercepted = disabled
    }

    override fun requestPermissions(
        permissions: List<String>,
        callback: (Int) -> Unit,
    ) {
        // With no host the callback is invoked at once with 3 instead of requesting anything.
        delegate?.requestPermissions(permissions, callback)
            ?: callback.invoke(3)
    }

    /**
     * Outside a half-screen dialog this does nothing, so no URL is loaded.
     */
    override fun loadUrl(url: String) {
        val pf = parentFragment
        if (pf is AbsHalfWebViewDialog) {
            pf.openUrl(url)
        }
    }

    protected fun getHalfDialog(): AbsHalfWebViewDialog? {
        return parentFragment as? AbsHalfWebViewDialog
    }

    protected fun getDelegate(): WebPageHost? = delegate
}

package app.config4

import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.constants.LayoutIds
import app.permission.PermissionHandler
import app.permission3.PermissionRequester
import app.webcache3.WebAppController
import app.webview.UrlConverter
import activityresult.ActivityResultHandler
import com.netease.cloudmusic.bottom.CommonDialogFragment
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.im.MessageWrapper
import com.netease.cloudmusic.live.hybrid.webview.widget.LiveWebview
import app.uri.handler.IMInfo
import popup.style.PopupStyle
import ui.binding.ToggleTarget
import org.json.JSONObject

/**
 * WebView configuration.
 */
class WebViewConfig(
    val host: Fragment,
    val jsBridgeDispatcher: (Fragment, WebView, WebPageHost) -> WebViewJSBridge,
    val ua: String,
    val schemas: List<String>,
) {
    // region Fragment/Dialog
    var lifecycleOwner: LifecycleOwner? = null

    /**
     * Falls back to the host fragment when no explicit owner is set.
     */
    val lifecycleOwnerOrFragment: LifecycleOwner
        get() = lifecycleOwner ?: host

    /**
     * Null while the host fragment is not attached to an activity.
     */
    val activity: FragmentActivity?
        get() = host.activity

    var dialogFragment: CommonDialogFragment? = null

    var recreated = false

    /**
     * A recreated config counts as having a dialog even when dialogFragment is null.
     */
    val hasFragmentOrDialog: Boolean
        get() = dialogFragment != null || recreated

    /**
     * Checked in order: host, then its activity, then dialogFragment. The first that implements
     * PermissionRequester wins.
     */
    val hostCallback: PermissionRequester?
        get() = (host as? PermissionRequester)
            ?: (host.activity as? PermissionRequester)
            ?: (dialogFragment as? PermissionRequester)

    // endregion

    // region Feature Configuration

    /**
     * When set, the optional features, interceptors and the page title read as off / null.
     */
    var featuresDisabled = false

    /**
     * These are raw flags. Read the is* getters, which also return false while featuresDisabled is
     * set.
     */
    var debugEnabled: Boolean = false

    val isDebugEnabled: Boolean
        get() = debugEnabled && !featuresDisabled

    var offlineEnabled = false
    val isOfflineEnabled: Boolean
        get() = offlineEnabled && !featuresDisabled

    /**
     * Unlike cacheable, cacheEnabled has no getter that checks featuresDisabled.
     */
    var cacheEnabled = true
    var cacheable = true
    val isCacheable: Boolean
        get() = cacheable && !featuresDisabled

    var preloadEnabled = false
    val isPreloadEnabled: Boolean
        get() = preloadEnabled && !featuresDisabled

    /**
     * The flags from here to loadingStyle are not affected by featuresDisabled.
     */
    var fullscreen = false
    var toolbarEnabled = false
    var progressEnabled = false
    var shareEnabled = false
    var restartEnabled = false
    var closeEnabled = false
    var snapshotEnabled = false
    val isSnapshotEnabled: Boolean
        get() = snapshotEnabled && !featuresDisabled
    var immersive = true
    var loading = false
    var loadingStyle = LayoutIds.DEFAULT_LOADING_STYLE

    // endregion

    // region Connectivity Status

    var errorCallback: ((errorCode: Int, description: String, failingUrl: String) -> Unit)? = null

    // endregion

    // region URL

    var currentUrl: String? = null

    var initialUrl: String = ""
    /**
     * An empty string means no initial URL has been set.
     */
    val hasInitialUrl: Boolean
        get() = initialUrl.isNotEmpty()

    /**
     * Reads return null while featuresDisabled is set. The stored handler is kept and comes back
     * once the flag is cleared.
     */
    var urlInterceptor: ((String) -> String)? = null
        get() = if (featuresDisabled) null else field
    var asyncJsHandler: (suspend (String) -> String?)? = null
        get() = if (featuresDisabled) null else field

    var userAgentOverride: String = ""

    // endregion

    // region Android Webview Configuration

    var disableLivePlayerEnabled: Boolean = false
    var liveWebviewInitializer: ((LiveWebview) -> Unit)? = null

    // endregion

    // region Delegates/Callbacks

    var viewHolder: UrlConverter? = null

    var webChromeClient: WebChromeClient? = null
    var webViewClient: WebViewClient? = null

    var callback: WebViewListener? = null

    var shouldOverrideUrl: ((WebView, String, Int) -> Boolean)? = null

    var eventCallback: ((Map<String, Any?>) -> Unit)? = null

    var biTrackerDelegate: PermissionHandler? = null

    // endregion

    // region Customized View

    var loadingViewFactory: ((LifecycleOwner, ViewGroup, WebAppController) -> ToggleTarget<Any>)? = null
    var actionViewFactory: ((LifecycleOwner, ViewGroup, WebAppController, () -> Unit) -> ToggleTarget<Any>)? = null
    var errorViewFactory: ((LifecycleOwner, ViewGroup, WebAppController, String, () -> Unit, () -> Unit) -> ToggleTarget<Any>)? =
        null

    var topViewFactory: ((FrameLayout) -> ToggleTarget<PopupStyle>)? = null
    var bottomViewFactory: ((FrameLayout) -> ToggleTarget<PopupStyle>)? = null

    var pageInfo: PopupStyle? = null
    /**
     * Reads return null while featuresDisabled is set, so defaultTitle is the only title that
     * still applies.
     */
    var pageTitle: String? = null
        get() = if (featuresDisabled) null else field

    var defaultTitle: String = ""

    // endregion

    // region Handlers

    var jsApiHandlers: List<((im: IMInfo, msg: MessageWrapper) -> JSONObject?)>? = null

    var reloadCount: Int = 3

    var currentPageLoadTime: Long = 0L
    var bridgeHandlers: List<ActivityResultHandler>? = null

    // endregion
}

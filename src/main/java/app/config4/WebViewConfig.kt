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
    val fragment: Fragment,
    val jsBridgeDispatcher: (Fragment, WebView, WebPageHost) -> WebViewJSBridge,
    val setupUrl: String,
    val schemas: List<String>,
) {
    // region Fragment/Dialog
    var lifecycleOwner: LifecycleOwner? = null

    /**
     * Falls back to the host fragment when no explicit owner is set.
     */
    val lifecycleOwnerOrFragment: LifecycleOwner
        get() = lifecycleOwner ?: fragment

    /**
     * Null while the host fragment is not attached to an activity.
     */
    val activity: FragmentActivity?
        get() = fragment.activity

    var dialogFragment: CommonDialogFragment? = null

    var isRecreated = false

    /**
     * A isRecreated config counts as having a dialog even when dialogFragment is null.
     */
    val hasFragmentOrDialog: Boolean
        get() = dialogFragment != null || isRecreated

    /**
     * Checked in order: host, then its activity, then dialogFragment. The first that implements
     * PermissionRequester wins.
     */
    val hostCallback: PermissionRequester?
        get() = (fragment as? PermissionRequester)
            ?: (fragment.activity as? PermissionRequester)
            ?: (dialogFragment as? PermissionRequester)

    // endregion

    // region Feature Configuration

    /**
     * When set, the optional features, interceptors and the page title read as off / null.
     */
    var isDisabled = false

    /**
     * These are raw flags. Read the is* getters, which also return false while isDisabled is
     * set.
     */
    @set:JvmName("setDebugEnabledRaw")
    var debugEnabled: Boolean = false

    var isDebugEnabled: Boolean
        get() = debugEnabled && !isDisabled
        set(value) {
            debugEnabled = value
        }

    var offlineEnabled = false
    val isOfflineEnabled: Boolean
        get() = offlineEnabled && !isDisabled

    /**
     * Unlike cacheable, isCacheEnabled has no getter that checks isDisabled.
     */
    var isCacheEnabled = true
    var cacheable = true
    val isCacheable: Boolean
        get() = cacheable && !isDisabled

    var preloadEnabled = false
    val isPreloadEnabled: Boolean
        get() = preloadEnabled && !isDisabled

    /**
     * The flags from here to loadingStyle are not affected by isDisabled.
     */
    var isFullscreen = false
    var isToolbarEnabled = false
    var isProgressEnabled = false
    var isShareEnabled = false
    var isReloadEnabled = false
    /** Adds the render-process-gone reporter to the page's client chain. */
    var isRefreshEnabled = true
    var isCloseEnabled = false
    @set:JvmName("setSnapshotEnabledRaw")
    var snapshotEnabled = false
    var isSnapshotEnabled: Boolean
        get() = snapshotEnabled && !isDisabled
        set(value) {
            snapshotEnabled = value
        }
    var isImmersive = true
    var isLoading = false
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
     * Reads return null while isDisabled is set. The stored handler is kept and comes back
     * once the flag is cleared.
     */
    var urlInterceptor: ((String) -> String)? = null
        get() = if (isDisabled) null else field
    var asyncJsHandler: (suspend (String) -> String?)? = null
        get() = if (isDisabled) null else field

    var webViewUserAgent: String = ""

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

    var analyticsConfig: PermissionHandler? = null

    // endregion

    // region Customized View

    var loadingViewFactory: ((LifecycleOwner, ViewGroup, WebAppController) -> ToggleTarget<Any>)? = null
    var loadingViewBuilder: ((LifecycleOwner, ViewGroup, WebAppController, () -> Unit) -> ToggleTarget<Any>)? = null
    var errorViewBuilder: ((LifecycleOwner, ViewGroup, WebAppController, String, () -> Unit, () -> Unit) -> ToggleTarget<Any>)? =
        null

    var topViewFactory: ((FrameLayout) -> ToggleTarget<PopupStyle>)? = null
    var bottomViewFactory: ((FrameLayout) -> ToggleTarget<PopupStyle>)? = null

    var pageInfo: PopupStyle? = null
    /**
     * Reads return null while isDisabled is set, so defaultTitle is the only title that
     * still applies.
     */
    var pageTitle: String? = null
        get() = if (isDisabled) null else field

    var defaultTitle: String = ""

    // endregion

    // region Handlers

    var jsApiHandlers: List<((im: IMInfo, msg: MessageWrapper) -> JSONObject?)>? = null

    var retryCount: Int = 3

    var timestamp: Long = 0L
    var bridgeHandlers: List<ActivityResultHandler>? = null

    // endregion
}

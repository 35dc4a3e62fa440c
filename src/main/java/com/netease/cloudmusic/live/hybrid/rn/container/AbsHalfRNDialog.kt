/*
 * Shows React Native content inside a half-screen bottom-sheet dialog. createConfig reads the page
 * parameters from the arguments, and createContentView relies on them for the style, the loading
 * placeholder, the module name and the bundle URL, so createConfig must run first.
 * createContentView builds a rounded container with a placeholder and then starts an RNHost, which
 * removes the placeholder once loading finishes. Visibility changes are passed on to the host.
 * Host requests to go back, finish or refresh close the dialog, and reset closes it unless
 * gesture-back is disabled.
 */
package com.netease.cloudmusic.live.hybrid.rn.container

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.binding2.FlagLayoutBinding
import app.binding2.ListLoadingBinding
import app.constants.ViewIds
import app.dialogstyle.DialogStyleApplier
import app.log2.DebugLog
import app.permission.DialogPermissionHandler
import app.permission.FragmentPermissionHost
import app.permission.PermissionRequestManager
import app.permission3.PermissionRequester
import app.popup.WebPageParams
import app.list.WebviewActions
import app.list.WebviewQueryHost
import app.systembar.applyNavBarColor
import app.util4.AppUtils
import bundle.listener.BundleLoadListener
import bottomsheet.BottomSheetConfig
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.soloader.SoLoader
import com.netease.cloudmusic.live.hybrid.jallalio.container.AbsJallaLioDialog
import com.netease.cloudmusic.live.hybrid.webview.widget.RoundedFrameLayout
import com.netease.cloudmusic.reactnative.RNHost
import com.netease.cloudmusic.reactnative.Resettable
import hybrid.style.JallaLio
import hybrid.style.isJallaLio
import popup.style.PopupStyle
import app.AppContext

abstract class AbsHalfRNDialog : AbsJallaLioDialog(), Resettable, WebviewQueryHost,
    PermissionRequester, WebviewActions, BundleLoadListener, DefaultHardwareBackBtnHandler {
    private var webViewMeta: WebPageParams? = null
    private var rnHost: RNHost? = null
    private var rootLayout: FrameLayout? = null
    /**
     * Set through setGestureBackDisabled. While true, reset() leaves the dialog open.
     */
    private var gestureBackDisabled: Boolean = false
    /**
     * Always true, so isLegacyStyle() always returns true.
     */
    private val fullHeight: Boolean
        get() = true

    /**
     * Built lazily by getPermissionHelper() on the first permission request.
     */
    private lateinit var permissionHelper: PermissionRequestManager

    private fun applyNavBarColor() {
        // Takes the nav_bar_color query parameter from the subtitle URL. For example,
        // "?nav_bar_color=%23000000" decodes to "#000000". A value that Color.parseColor rejects
        // throws, is caught below and only printed, so no observer is added.
        val webViewMeta = this.webViewMeta ?: return
        val url = webViewMeta.subtitle ?: return

        try {
            val uri = Uri.parse(url)
            val color = uri.getQueryParameter("nav_bar_color")?.let { Color.parseColor(it) }
            if (color != null) {
                // The observer is tied to the view lifecycle, so its ON_DESTROY fires when the
                // view is torn down, not when the fragment is.
                viewLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                    // Holds the navigation bar color seen at the first ON_START, which is restored
                    // on ON_DESTROY. It falls back to 0 when there is no activity window.
                    private var it: Int = 0
                    private var navColorSaved = false
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        when (event) {
                            Lifecycle.Event.ON_START -> {
                                // The original color is saved only once. On a later ON_START after
                                // ON_STOP, the window already shows the applied color, so saving
                                // again would make ON_DESTROY restore the wrong value.
                                if (!navColorSaved) {
                                    it = activity?.window?.navigationBarColor ?: 0
                                    navColorSaved = true
                                }
                                activity?.window?.let { it1 ->
                                    it1.applyNavBarColor(color)
                                }
                            }

                            Lifecycle.Event.ON_DESTROY -> {
                                activity?.window?.let { it1 ->
                                    it1.applyNavBarColor(it)
                                }
                            }

                            else -> {}
                        }
                    }
                })
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun getPermissionHelper(): PermissionRequestManager {
       // Uses requireContext(), which throws when detached. requestPermissions checks context
       // before calling this.
       return if (!::permissionHelper.isInitialized){
            permissionHelper = PermissionRequestManager(
                FragmentPermissionHost(this),
                DialogPermissionHandler(requireContext())
            )
            permissionHelper
        }else{
            permissionHelper
        }
    }

    override fun reset() {
        // Disabled gesture-back makes reset a no-op.
        if (gestureBackDisabled) {
            return
        }
        dismiss()
    }

    override fun createConfig(): BottomSheetConfig {
        // Must run before createContentView, which reads webViewMeta for the style, skeleton,
        // module name and URL.
        webViewMeta = arguments?.get("webview_meta") as? WebPageParams
        return super.createConfig()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        // A JallaLio style gives the RN container the styled background without corner radius. Any
        // other style, or no style, leaves it transparent.
        val rn = RoundedFrameLayout(container.context).apply {
            id = ViewIds.RN_CONTENT_ID
            (getDialogInfo() as? JallaLio)?.let {
                background = DialogStyleApplier.createBackground(it, ignoreRadius = true)
            } ?: setBackgroundColor(Color.TRANSPARENT)
        }

        val flagLayoutContainer = RoundedFrameLayout(container.context)
        // A JallaLio style forces position 2, which selects the FlagLayoutBinding branch, and
        // never hides the skeleton. Otherwise the style's positionType and the page's
        // closeSkeleton are used.
        inflateBinding(
            inflater, flagLayoutContainer,
            if (getDialogInfo().isJallaLio()) 2 else getDialogInfo()?.positionType,
            if (getDialogInfo().isJallaLio()) false else webViewMeta?.closeSkeleton
        )
        // The binding is attached first, so rn is the later child and FrameLayout draws it above
        // the placeholder.
        flagLayoutContainer.addView(rn)

        // A missing title gives an empty module name, which is still passed to the builder.
        val moduleName: String = webViewMeta?.title ?: ""
        try {
            // Native libraries are initialised before the host is built. A failure is only
            // printed, and building continues.
            SoLoader.init(AppContext.context, 0)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // build() may return null. rnHost then stays null, getRnPath() returns "", and visibility
        // changes are ignored.
        rnHost = RNHost.Builder()
            .activity(requireActivity())
            .moduleName(moduleName)
            .container(rn)
            .url(webViewMeta?.subtitle ?: "")
            .reloadWhenUpdate(AppUtils.isDebuggable())
            .hardwareBackBtnHandler(this)
            .demoteHandler(::onBundleResult)
            .loadFinishHandler {
                // The placeholder is removed only when the bundle reports that it has finished
                // loading.
                removeLoadingView()
            }
            .nativeExceptionHandler {
                it.printStackTrace()
                // Native exceptions are both printed and passed to onError.
                onError(it)
            }
            .lifecycleOwner(viewLifecycleOwner)
            .build()?.apply {
                start()
            }

        // Kept so setStatusBarColor paints the RN container rather than the outer wrapper.
        this.rootLayout = rn
        return flagLayoutContainer
    }

    override fun getDialogInfo(): PopupStyle? {
        return webViewMeta?.style
    }

    override fun isLegacyStyle(): Boolean {
        return fullHeight
    }

    override fun loadUrl(url: String) {
        // RN content does not load URLs directly.
    }

    protected fun getRnPath(): String {
        // Returns an empty string when there is no host.
        return rnHost?.getCurrentModuleName().orEmpty()
    }

    override fun setStatusBarColor(color: Int) {
        rootLayout?.setBackgroundColor(color)
    }

    protected fun getRnHost(): RNHost? {
        return rnHost
    }

    protected fun getWebViewMetaValue(): WebPageParams? {
        return webViewMeta
    }

    override fun finish() {
        dismiss()
    }

    override fun refresh() {
        dismiss()
    }

    /**
     * JS left the back press to the host: the dialog closes.
     */
    override fun invokeDefaultOnBackPressed() {
        dismiss()
    }

    /**
     * Position 1 inflates a rounded list placeholder and 0 a square one. Any other value,
     * including null, inflates the flag layout. All three attach to the container and apply the
     * closeSkeleton flag.
     */
    protected open fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup,
        position: Int?,
        closeSkeleton: Boolean?
    ): ViewDataBinding = when (position) {
        1 -> ListLoadingBinding.inflate(inflater, container, true).apply {
            setRounded(true)
            setHidden(closeSkeleton)
        }

        0 -> ListLoadingBinding.inflate(inflater, container, true).apply {
            setRounded(false)
            setHidden(closeSkeleton)
        }

        else -> FlagLayoutBinding.inflate(inflater, container, true).apply {
            setSelected(true)
            setHidden(closeSkeleton)
        }
    }

    open fun removeLoadingView() {
        DebugLog.logDebug("CommonFragment", "loadFinishHandler")
        // Does nothing when the loading view is already gone, so a repeated load-finish call is
        // harmless.
        findView<View>(ViewIds.CONTAINER_LOADING_ID)?.also {
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(it)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        applyNavBarColor()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Gesture flags are set only on API 24 and above, when a controller exists and the page
        // has a style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getController()?.let {
                val windowGravity = getDialogConfig().gravity
                if (webViewMeta?.style != null) {
                    // For example, with BOTTOM (0x50), the AND with LEFT gives 0, so horizontal is
                    // true and vertical is false. With LEFT (0x03), horizontal is false and
                    // vertical is true. With TOP (0x30), both are true. With RIGHT (0x05), the AND
                    // with LEFT gives 0x01, so horizontal is false and vertical is false.
                    val horizontalGravity = windowGravity and Gravity.LEFT
                    val canHorizontalGesture = horizontalGravity != Gravity.LEFT
                            && (windowGravity and Gravity.RIGHT) != Gravity.RIGHT
                    val canVerticalGesture = (windowGravity and Gravity.TOP) == Gravity.TOP
                            || horizontalGravity == Gravity.LEFT

                    it.binding.slideContainer.setSlideFlags(
                        canHorizontalGesture,
                        canVerticalGesture
                    )
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onVisibilityChanged(visible: Boolean, frowWhere: Int) {
        super.onVisibilityChanged(visible, frowWhere)
        // Keeps the host informed of shown and hidden transitions; this does nothing when no host
        // was built.
        if(visible){
            rnHost?.onShown()
        }else{
            rnHost?.onHidden()
        }

    }

    override fun setGestureBackDisabled(disableGestureBack: Boolean) {
        gestureBackDisabled = disableGestureBack
    }

    override fun requestPermissions(
        permissions: List<String>,
        callback: (Int) -> Unit
    ) {
        // A detached fragment cannot build the helper, so the callback receives 3 straight away
        // instead.
        if(context != null){
            getPermissionHelper().requestPermissions(permissions, callback)
        }else{
            callback(3)
        }
    }

    companion object
}

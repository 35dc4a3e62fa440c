/*
 * Shows web pages inside a half-screen bottom-sheet dialog, each page a child fragment pushed onto
 * the child back stack. createContentView builds the rounded container and loads the first page,
 * taking its URL from webViewMeta; only createConfig fills webViewMeta, from the arguments, so
 * createConfig must run first or the URL is empty. openUrl pushes further pages with an animation.
 * Back handling pops pages while more than one remains and otherwise lets the dialog close. Sheet
 * hide and show events reach the web fragments as pause and resume.
 */
package com.netease.cloudmusic.live.hybrid.webview.container

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bottomsheet.BottomSheetConfig
import bottomsheet.ViewTransition
import com.netease.cloudmusic.live.hybrid.jallalio.container.AbsJallaLioDialog
import com.netease.cloudmusic.live.hybrid.webview.widget.RoundedFrameLayout
import popup.style.PopupState
import popup.style.PopupStyle
import res.R

private const val ARG_WEB_VIEW_META = "webview_meta"

/**
 * Desc:半屏Webview容器实现基类
 */
abstract class AbsHalfWebViewDialog : AbsJallaLioDialog() {
    /**
     * Stays null if the arguments lack a PopupState, which leaves getDialogInfo returning null.
     */
    private var webViewMeta: PopupState? = null

    abstract fun createWebViewFragment(): AbsWebViewFragment

    /**
     * 添加WebView
     */
    private fun addInternal(url: String, anim: Boolean = false) {
        val bundle = Bundle()
        bundle.putString("initial_url", url)
        // Hands the same popup state on to the fragment under the dialog's own argument key.
        bundle.putSerializable(ARG_WEB_VIEW_META, webViewMeta)
        bundle.putBoolean("show_progress_bar", false)

        val webViewFragment = createWebViewFragment().apply {
            arguments = bundle
        }

        // The tag also names the back-stack entry, and the millisecond timestamp keeps the tags of
        // successive pages apart.
        val tag = "WebViewFragment_" + System.currentTimeMillis()
        childFragmentManager.beginTransaction().apply {
            if (anim) {
                setCustomAnimations(
                    R.anim.activity_pop_open_enter_animation,
                    R.anim.activity_pop_open_exit_animation,
                    R.anim.activity_pop_close_enter_animation,
                    R.anim.activity_pop_close_exit_animation
                )
            }
            replace(R.id.content_fragment_container, webViewFragment, tag)
            addToBackStack(tag)
            // Unlike commit, this does not throw if the host state has already been saved.
            commitAllowingStateLoss()
        }
    }

    override fun isDismissAllowed(dialog: Dialog): Boolean {
        if (super.isDismissAllowed(dialog)) {
            return true
        }
        // With three pages, this pops back to two and returns true; with a single page it falls
        // through to false.
        if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStack()
            return true
        }
        return false
    }

    override fun createConfig(): BottomSheetConfig {
        webViewMeta = arguments?.get(ARG_WEB_VIEW_META) as? PopupState
        return super.createConfig()
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return container.context.let {
            val contentLayout = RoundedFrameLayout(it).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                id = R.id.content_fragment_container
            }
            // Falls back to an empty URL when there is no popup state.
            addInternal(webViewMeta?.secondaryText ?: "")
            contentLayout
        }
    }

    override fun getDialogInfo(): PopupStyle? {
        return webViewMeta?.style
    }

    fun goBack() {
        // The last page is never popped; the whole dialog is dismissed instead, so the container
        // is not left empty.
        if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStack()
        } else {
            dismiss()
        }
    }

    override fun apply(operation: ViewTransition.VisibilityOperation) {
        super.apply(operation)
        // Other operations only run the base behaviour.
        if (operation == ViewTransition.VisibilityOperation.HIDE ||
            operation == ViewTransition.VisibilityOperation.SHOW
        ) {
            // Each web fragment held by the child manager gets false on HIDE and true on SHOW.
            childFragmentManager.fragments.forEach {
                if (it is AbsWebViewFragment) {
                    if (operation == ViewTransition.VisibilityOperation.HIDE) {
                        it.dispatchResumePause(false)
                    } else if (operation == ViewTransition.VisibilityOperation.SHOW) {
                        it.dispatchResumePause(true)
                    }
                }
            }
        }
    }

    fun openUrl(url: String) {
        // childFragmentManager can only be used while the dialog is attached, so calls made before
        // that are dropped.
        if (isAdded) {
            addInternal(url, true)
        }
    }

}

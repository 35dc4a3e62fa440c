/*
 * Shows a web page in a bottom-sheet dialog sized from a PopupState. The URL overload parses a
 * PopupStyle from the URL and wraps it in a PopupState that keeps the URL. The other overload
 * stores that state in the arguments under "webview_meta", applies it to its target and shows the
 * dialog. createConfig reads the same key back to set the sheet height, and createWebViewFragment
 * supplies the page container.
 */
package com.netease.appcommon.webview.half

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import bottomsheet.BottomSheetConfig
import bottomsheet.DialogLauncher
import com.netease.appcommon.webview.WebViewFragment
import com.netease.cloudmusic.live.hybrid.webview.container.AbsHalfWebViewDialog
import com.netease.cloudmusic.live.hybrid.webview.container.AbsWebViewFragment
import hybrid.style.applyUrlToTarget
import popup.style.PopupState
import popup.style.PopupStyle
import app.util4.DisplayUtils

class HalfWebViewDialog : AbsHalfWebViewDialog() {

    override fun createWebViewFragment(): AbsWebViewFragment {
        return WebViewFragment()
    }

    override fun createConfig(): BottomSheetConfig {
        return super.createConfig().apply {
            val popupState: PopupState? = arguments?.get("webview_meta") as? PopupState
            popupState?.style?.let {
                // Full-width popups of position type 0 take the screen width and scale by the aspect ratio
                if (it.positionType == 0 && it.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // The screen width is stored in height first so the next line can scale it;
                    // for example, a 1080 px width with aspectRatio 0.75 gives a height of 810.
                    height = DisplayUtils.getScreenWidthFor(context)
                    height = (height * it.aspectRatio).toInt()
                }
            }
        }
    }

    companion object {
        fun launch(activity: FragmentActivity, url: String): HalfWebViewDialog? {
            // Returns null without showing a dialog when no style can be parsed from the URL.
            val style = PopupStyle.PARSER.fromUrl(url) ?: return null
            return launch(activity, PopupState(style).apply { secondaryText = url })
        }

        @JvmStatic
        fun launch(activity: FragmentActivity, meta: PopupState): HalfWebViewDialog? {
            val bundle = Bundle()
            bundle.putSerializable("webview_meta", meta)
            meta.applyUrlToTarget()
            return DialogLauncher.show(activity, HalfWebViewDialog::class.java, bundle, tag = null) as HalfWebViewDialog?
        }
    }
}

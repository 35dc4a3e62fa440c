/*
 * Uses the same dispatch as BaseDialogStyler: a JallaLio goes to DialogStyleApplier, and any other
 * style is handled here. For those styles the background is always transparent, a width of -1
 * makes the dialog full screen, and the status bar is adjusted directly on the window.
 */
package app.dialogstyle

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import app.systembar.setLightStatusBar
import app.systembar.setTranslucentStatusBar
import com.netease.cloudmusic.bottom.CommonDialogFragment
import app.constants.AnimType
import app.AppContext
import app.util4.DisplayUtils
import bottomsheet.BottomSheetConfig
import hybrid.style.JallaLio
import popup.style.PopupStyle
import android.graphics.Color

object FallbackDialogStyler {

    fun applyWindowStyle(style: PopupStyle?, fragment: CommonDialogFragment, dialog: Dialog) {
        if (style is JallaLio) {
            DialogStyleApplier.applyWindowStyle(style, fragment, dialog)
        } else {
            // Icons go light only when darkStatusBar is false, and a null style gives false. The
            // status bar turns translucent only for width -1 and only while the fragment is
            // running.
            dialog.window?.setLightStatusBar(style?.darkStatusBar?.not() ?: false)
            if (style != null && style.width == -1 && fragment.isRunning()) {
                dialog.window?.setTranslucentStatusBar(true)
            }
        }
    }

    fun applyConfig(style: PopupStyle?, config: BottomSheetConfig) {
        if (style is JallaLio) {
            DialogStyleApplier.applyDialogConfig(style, config)
        } else {
            applyBaseConfig(style, config)
        }
    }

    fun applyBaseConfig(style: PopupStyle?, config: BottomSheetConfig) {
        if (style == null) return
        val context = AppContext.getContext()
        config.background = ColorDrawable(Color.TRANSPARENT)
        config.isBackDismiss = style.canClose
        // Types 0 and 2 match BaseDialogStyler.applyBaseConfig. There is no type 3 case, so 3
        // falls to the bottom layout.
        when (style.positionType) {
            0 -> {
                config.windowFlags = AnimType.CENTER
                config.isFullScreen = true
                config.height = DisplayUtils.dpToPx(style.height.toFloat())
                config.width = (config.height * style.aspectRatio).toInt()
                config.gravity = Gravity.CENTER
            }
            2 -> {
                config.windowFlags = AnimType.SIDE
                config.height = ViewGroup.LayoutParams.MATCH_PARENT
                config.width = (DisplayUtils.getScreenWidthFor(context) * style.aspectRatio).toInt()
                val verticalAlignment = style.verticalAlignment
                config.gravity = when {
                    verticalAlignment == 1 -> {
                        Gravity.TOP or Gravity.RIGHT
                    }
                    verticalAlignment == 2 -> {
                        Gravity.BOTTOM or Gravity.RIGHT
                    }
                    else -> {
                        Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    }
                }
            }
            else -> {
                config.height = ViewGroup.LayoutParams.MATCH_PARENT
                config.width = (DisplayUtils.getScreenWidthFor(context) * style.aspectRatio).toInt()
                config.gravity = Gravity.BOTTOM
            }
        }
        config.isCancelable = style.cancelable
        config.isTitleVisible = style.hasEditor
        // Same priority as the base styler: a non-negative dimAmount wins over the mask's alpha.
        if (style.maskColor != Color.TRANSPARENT || style.dimAmount >= 0.0f) {
            config.isFullScreen = true
            if (style.dimAmount >= 0.0f) {
                config.dimAmount = style.dimAmount
            } else {
                config.dimAmount = Color.alpha(style.maskColor) / 255F
            }
        }
        // This runs last, so it overrides the size chosen by positionType. -1 makes both axes
        // match parent and uses the FULL animation, a positive width replaces only the width, and
        // 0 or other negatives keep the computed size.
        if (style.width == -1) {
            config.height = ViewGroup.LayoutParams.MATCH_PARENT
            config.width = ViewGroup.LayoutParams.MATCH_PARENT
            config.windowAnimation = AnimType.FULL
        } else if (style.width > 0) {
            config.width = style.width
        }
    }

}

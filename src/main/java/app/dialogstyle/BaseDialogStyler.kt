/*
 * Maps a PopupStyle onto a BottomSheetConfig and a dialog window. Both entry points send a
 * JallaLio to DialogStyleApplier. For any other style only the config is filled, by
 * applyBaseConfig. It picks background, size, gravity and window animation from positionType, then
 * sets the cancel, immersive and dim fields that every non-null style receives. The object holds
 * no state, so each call writes only into the config or dialog it is given.
 */
package app.dialogstyle

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import com.netease.cloudmusic.bottom.CommonDialogFragment
import app.constants.AnimType
import app.AppContext
import app.util4.DisplayUtils
import bottomsheet.BottomSheetConfig
import background.BackgroundUtils
import hybrid.style.JallaLio
import popup.style.PopupStyle

object BaseDialogStyler {

    fun applyWindowStyle(
        style: PopupStyle?,
        fragment: CommonDialogFragment,
        dialog: Dialog
    ) {
        // Only a JallaLio gets window styling; other styles leave the window untouched.
        if (style is JallaLio) {
            DialogStyleApplier.applyWindowStyle(style, fragment, dialog)
        }
    }

    fun applyConfig(
        style: PopupStyle?,
        config: BottomSheetConfig
    ) {
        // A null style also takes the else branch, and applyBaseConfig then returns without
        // touching the config.
        when (style) {
            is JallaLio -> DialogStyleApplier.applyDialogConfig(style, config)
            else -> applyBaseConfig(style, config)
        }
    }

    fun applyBaseConfig(
        style: PopupStyle?,
        config: BottomSheetConfig
    ) {
        if (style == null) return
        val context = AppContext.getContext()
        val positionType = style.positionType
        // positionType 3 gives a transparent, full-size, centered window that the back key cannot
        // dismiss; canClose is ignored here.
        if (positionType == 3) {
            config.backgroundColor = Color.TRANSPARENT
            config.background = ColorDrawable(Color.TRANSPARENT)
            config.isBackDismiss = false
            config.gravity = Gravity.CENTER
            config.windowFlags = AnimType.TRANSPARENT
            config.height = ViewGroup.LayoutParams.MATCH_PARENT
            config.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            val drawable = BackgroundUtils.createImageDrawable(style)
            // The fill is style.color with its alpha replaced by style.alpha scaled to 0–255, so
            // alpha 0.5 gives 127. BackgroundUtils then applies the corner radii to it.
            val gradientDrawable = GradientDrawable().apply {
                setColor(
                    ColorUtils.setAlphaComponent(
                        style.color,
                        (style.alpha * 255).toInt()
                    )
                )
            }.also { BackgroundUtils.applyCornerRadii(style, it) }

            if (drawable != null) {
                // LayerDrawable draws later layers on top, so the image sits over the tinted,
                // rounded fill.
                config.background = LayerDrawable(arrayOf(gradientDrawable, drawable))
            } else {
                config.background = gradientDrawable
            }

            config.isBackDismiss = style.canClose
            when (positionType) {
                0 -> {
                    config.windowFlags = AnimType.CENTER
                    config.isFullScreen = true
                    config.height = DisplayUtils.dpToPx(style.height.toFloat())
                    // Width is derived from the converted pixel height, so a 900px height with
                    // aspectRatio 0.8 gives 720px.
                    config.width = (config.height * style.aspectRatio).toInt()
                    config.gravity = Gravity.CENTER
                }
                2 -> {
                    config.windowFlags = AnimType.SIDE
                    config.height = ViewGroup.LayoutParams.MATCH_PARENT
                    // Side panels span the full height and take aspectRatio of the screen width.
                    // verticalAlignment 1 pins them top-right, 2 bottom-right, and any other value
                    // centers them on the right edge.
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
                    // Every positionType other than 0, 2 and 3 gets full height at the bottom.
                    config.height = ViewGroup.LayoutParams.MATCH_PARENT
                    config.width = (DisplayUtils.getScreenWidthFor(context) * style.aspectRatio).toInt()
                    config.gravity = Gravity.BOTTOM
                }
            }
        }

        config.isCancelable = style.cancelable
        config.isImmersive = style.forceEditor
        // This runs after every branch, positionType 3 included. A non-negative dimAmount takes
        // priority; otherwise the mask's alpha is used, e.g. alpha 0x66 gives 102/255 = 0.4.
        if (style.maskColor != Color.TRANSPARENT || style.dimAmount >= 0.0f) {
            config.isFullScreen = true
            if (style.dimAmount >= 0.0f) {
                config.dimAmount = style.dimAmount
            } else {
                config.dimAmount = Color.alpha(style.maskColor) / 255F
            }
        }
    }

}

/*
 * Turns a JallaLio style into window settings, BottomSheetConfig fields, view backgrounds and
 * transition choices. applyWindowStyle acts on the live Dialog and its Activity, applyDialogConfig
 * fills the config, and the remaining methods either style a given view or only read the style.
 * resolveAnimId links two of them: when it yields an id, applyDialogConfig skips the built enter
 * animation and applyMaskColor sets the mask after a delay instead of fading it in.
 */
package app.dialogstyle

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.bottom.CommonDialogFragment
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.live.hybrid.webview.widget.RoundedFrameLayout
import app.AppContext
import app.ServiceFacade
import app.constants.AnimType
import app.live.style.buildAnimation
import app.live.style.resolveAnimId
import app.systembar.setLightStatusBar
import app.ui.drawable.BackgroundFadeAnimator
import app.ui.drawable.GradientBackgroundBuilder
import app.ui.drawable.RemoteImageDrawable
import app.util4.StatusBarUtil
import bottomsheet.BottomSheetConfig
import bottomsheet.ViewTransition
import bottomsheet.setImmersiveMode
import hybrid.style.JallaLio
import hybrid.style.isAnimatable
import rounded.RoundedViewHelper
import popup.style.PopupStyle

object DialogStyleApplier {

    /**
     * When the style is not animated, the host activity is locked to portrait; otherwise
     * orientation is left alone. safeTop turns immersive mode off, and status bar icons go light
     * unless darkStatusBar is set. Each window call is skipped while the dialog has no window.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    fun applyWindowStyle(
        style: JallaLio,
        fragment: CommonDialogFragment,
        dialog: Dialog
    )  {
        if (!style.animated) {
            val activity: Activity? = fragment.activity
            if (activity != null) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        if (style.safeTop) {
            dialog.window?.let { setImmersiveMode(it, false) }
        } else {
            dialog.window?.let { setImmersiveMode(it, true) }
        }

        dialog.window?.
         setLightStatusBar(!style.darkStatusBar)
    }

    fun applyDialogConfig(
        style: JallaLio?,
        config: BottomSheetConfig
    ) {
        if (style == null) return

        val context = AppContext.getContext()
        config.windowAnimation = AnimType.FULL
        config.isSlideable = true
        // Only the alpha byte of maskColor counts here. Alpha 0 leaves the dialog non-full-screen,
        // and alpha 128 gives a dimAmount of about 0.5.
        val maskColor = Color.alpha(style.maskColor)
        if (maskColor != Color.TRANSPARENT) {
            config.isFullScreen = true
            config.dimAmount = maskColor / 255F
        } else {
            config.isFullScreen = false
        }

        config.background = ColorDrawable(Color.TRANSPARENT)
        config.isBackDismiss = style.canClose
        config.isDimBehind = style.dismissible
        // Indexes 1–3 anchor the dialog to the left edge (top, middle, bottom), 4–6 to the right
        // edge, and 7 and 8 to top and bottom centre. Any other value, 0 included, centres it.
        when (style.index) {
            1 -> config.gravity = Gravity.LEFT or Gravity.TOP
            2 -> config.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            3 -> config.gravity = Gravity.LEFT or Gravity.BOTTOM
            4 -> config.gravity = Gravity.RIGHT or Gravity.TOP
            5 -> config.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            6 -> config.gravity = Gravity.RIGHT or Gravity.BOTTOM
            7 -> config.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            8 -> config.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            else -> config.gravity = Gravity.CENTER
        }

        // The four margins come from width2, height2, color2 and color3. With safeTop, the top
        // margin also adds the status bar height, so 20 plus a 72px bar gives 92.
        config.leftMargin = style.width2
        config.rightMargin = style.height2
        config.topMargin = if (style.safeTop) {
            (style.color2 + StatusBarUtil.getStatusBarHeight(context))
        } else {
            style.color2
        }
        config.bottomMargin = style.color3
        config.height = style.height
        config.width = style.width

        val enter = style.enterMeta
        val exit = style.exitMeta
        // The window, enter and exit animations are written only when both metas exist; otherwise
        // the config keeps what it held. A resolved id becomes the window animation and clears the
        // enter animation, while no id zeroes windowFlags and builds the enter animation from
        // enterMeta.
        if (enter != null && exit != null) {
            val anim = style.resolveAnimId()
            if (anim != null) {
                config.windowFlags = anim
                config.enterAnimation = null
            } else {
                config.windowFlags = 0
                config.enterAnimation = enter.buildAnimation(true)
            }
            config.exitAnimation = exit.buildAnimation(false)
        }
        // The title shows only for a non-null footer that is not the literal "nothing".
        config.isTitleVisible =
            style.footer != null && style.footer != "nothing"
         config.isCancelable = style.cancelable
    }

    fun applyMaskColor(
        style: JallaLio,
        view: View
    )  {

        val color = style.maskColor
        if (color == Color.TRANSPARENT) {
            return
        }
        // A fully transparent mask returns early. Without an id, the mask fades in over the enter
        // duration, or 250ms when there is no enterMeta. With an id, the colour is set once after
        // duration + 100ms (350ms by default), and only if the view is still attached.
        val animId: Int? = style.resolveAnimId()
        val enterStyle = style.enterMeta
        val duration = enterStyle?.duration ?: 250L
        if (animId == null) {
            BackgroundFadeAnimator(view, color, duration).start()
        } else {
            view.postDelayed({
                if (view.isAttachedToWindow) {
                    view.setBackgroundColor(style.maskColor)
                }
            }, duration + 100)
        }
    }

    /**
     * Only a pannable style moving to a pannable target that is not the same owner changes
     * anything: HIDE when enabled is set, SLIDE otherwise. Every other case returns STAY.
     */
    fun resolveTransition(style: JallaLio, targetStyle: PopupStyle)
    : ViewTransition.TransitionType {
        val animatedStyle = style.isAnimatable()
        // A target that is not a JallaLio has a null subtitle, so it only matches when this
        // style's subtitle is also null.
        val sameOwner = animatedStyle && targetStyle.isAnimatable()
                && (style.subtitle == (targetStyle as? JallaLio)?.subtitle)
        return if (style.panEnable && !sameOwner) {
            if (targetStyle.panEnable) {
                if (style.enabled) ViewTransition.TransitionType.HIDE else ViewTransition.TransitionType.SLIDE
            } else ViewTransition.TransitionType.STAY
        } else ViewTransition.TransitionType.STAY
    }

    fun applyRoundedCorners(
        style: JallaLio,
        roundedFrameLayout: RoundedFrameLayout
    ) {

        var radius = 0
        var cornerRadii: FloatArray? = null
        (floatArrayOf(style.leftInset, style.rightInset, style.topInset, style.bottomInset).apply {
            cornerRadii = this
        } . toList()
                . find { it > 0f }
                . also { value -> radius = if(value == null) 0 else value.toInt() })
        var useRadii: BooleanArray? = null
        // Per-corner flags are built only when the four insets differ. Each flag is true where its
        // inset is above zero, so 0, 8, 8, 0 yields false, true, true, false; equal insets leave
        // useRadii null.
        if (!(((style.leftInset == style.rightInset) && (style.leftInset == style.topInset))
                    && (style.leftInset == style.bottomInset))) {
            useRadii = BooleanArray(cornerRadii?.size ?: 0, init = {
                cornerRadii?.get(it)?.minus(0f)?.let {
                    it > 0f
                }
                    ?: false
            })
        }
        roundedFrameLayout.roundedViewHelper = (
            if (isRadiusDisabledForDevice()) null else RoundedViewHelper(
                roundedFrameLayout,
                radius,
                useRadii
            )
        )
    }

    /**
     * With resizeFont set, the system font scale becomes a percentage (1.15 gives 115); otherwise
     * the result is 100.
     */
    fun getScalePercent(style: JallaLio): Int {
        return if (style.resizeFont) {
            (AppContext.getContext().resources.configuration.fontScale * 100).toInt()
        } else 100
    }

    /**
     * Reads the global#webViewDisableRadius config and takes the entry keyed by Build.MODEL. It
     * returns true only when that entry's version string equals Build.VERSION.RELEASE. A missing
     * service, config or entry ends the chain with false.
     */
    private fun isRadiusDisabledForDevice(): Boolean {
        val releaseVersion = Build.VERSION.RELEASE
        val model = Build.MODEL
        ServiceFacade.getService<ICustomConfig>(ICustomConfig::class.java).let { config ->
            config?.getMainAppCustomConfig(
                JSONObject(),
                "global#webViewDisableRadius"
            )
        }?.let { json: JSONObject ->
            json.getJSONObject(model)

        }?.let { disableRadiusInfo: JSONObject ->

            val desc = disableRadiusInfo.getString("version")
            return releaseVersion == desc


        }
        return false
    }

    fun hasTitle(style: JallaLio): Boolean {
        val text = style.subtitle
        return style.visible && text != null && text.isNotEmpty()
    }

    /**
     * Loads the image named by style.title into a RemoteImageDrawable, with a gradient from the
     * three bgColor values, angle and center as its placeholder. The gradient's four radii take
     * leftInset, rightInset, topInset and bottomInset in that order, or all zero when ignoreRadius
     * is set.
     */
    fun createBackground(style: JallaLio, ignoreRadius: Boolean): Drawable {
        val context: Context = AppContext.getContext()
        val placeholder = RemoteImageDrawable(context)
        placeholder.load(style.title)
        val colorStart = style.bgColor1
        val colorMid = style.bgColor2
        val colorEnd = style.bgColor3
        val angle = style.angle
        val centerPercent = style.center
        val radiusTopLeft = if (ignoreRadius) 0f else style.leftInset
        val radiusTopRight = if (ignoreRadius) 0f else style.rightInset
        val radiusBottomLeft = if (ignoreRadius) 0f else style.topInset
        val radiusBottomRight = if (ignoreRadius) 0f else style.bottomInset
        val gradientDrawable = GradientBackgroundBuilder(
            colorStart,
            colorMid,
            colorEnd,
            angle,
            centerPercent,
            radiusTopLeft,
            radiusTopRight,
            radiusBottomLeft,
            radiusBottomRight
        ).build()
        placeholder.setPlaceholder(gradientDrawable)
        return placeholder
    }
}

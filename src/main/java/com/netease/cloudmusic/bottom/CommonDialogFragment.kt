/*
 * Base dialog fragment for bottom sheets. Subclasses supply the content view and may override
 * createConfig; the resulting BottomSheetConfig drives window styling, enter and exit animations,
 * shadow registration and system-bar padding. onCreateDialog sets up the window, and onCreateView
 * wraps the content in SlideDialogBinding and hands it to a SlidingController. onCreate/onDestroy
 * and onCreateView/onDestroyView pair their register and attach calls under the same config flags.
 * Dismissal arrives through dismiss, dismiss2 or apply: dismiss2(true) drops the window animation
 * and closes at once, and the other paths play the config's exit animation first. On dismissal,
 * the listeners are notified and reportDismiss gets the time the dialog was shown.
 */
package com.netease.cloudmusic.bottom

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import androidx.core.view.OneShotPreDrawListener
import bottomsheet.BottomSheetCallback
import bottomsheet.BottomSheetConfig
import bottomsheet.DecorPaddingHelper
import bottomsheet.SlidingController
import bottomsheet.ViewTransition
import bottomsheet.ViewTransition.TransitionType
import bottomsheet.ViewTransition.VisibilityOperation
import com.netease.cloudmusic.dialog.AppCompatDialogFragmentBase
import databinding.SlideDialogBinding
import app.systembar.applyNavBarColor
import app.systembar.setTranslucentStatusBar
import app.util4.KeyboardUtils

abstract class CommonDialogFragment : AppCompatDialogFragmentBase(), BottomSheetCallback, ViewTransition {

    /**
     * Built on first read, which happens no later than onCreate; the same config instance is then
     * reused for the fragment's whole lifetime.
     */
    private val configLazy = lazy { createConfig() }

    private val config: BottomSheetConfig
        get() = configLazy.value


    /**
     * Created only when the title or immersive flags cause onCreateView or onDestroyView to read
     * it.
     */
    private val slideHelperLazy = lazy { DecorPaddingHelper(this) }

    private val slideHelper: DecorPaddingHelper
        get() = slideHelperLazy.value


    private var dismissListener: DialogInterface.OnDismissListener? = null

    private var controller: SlidingController? = null

    private var showListener: DialogInterface.OnShowListener? = null

    private var pendingDismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Set when the dialog is shown and used to measure how long it stayed visible.
     */
    private var showTime = 0L

    private var dismissListeners: MutableList<DialogInterface.OnDismissListener> = arrayListOf()

    /**
     * Only valid after onCreateView has set mView; an earlier call throws
     * UninitializedPropertyAccessException. The cast to T is unchecked.
     */
    protected fun <T : View> findView(id: Int): T? {
        return mView.findViewById(id)
    }

    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View

    /**
     * Holds the content view, not the SlideDialogBinding root that onCreateView returns.
     */
    protected lateinit var mView: View

    open fun createConfig(): BottomSheetConfig {
        return BottomSheetConfig()
    }

    protected fun getController() = controller

    /**
     * Receives the milliseconds the dialog was shown and the controller's root view, which is null
     * if no controller was created.
     */
    protected open fun reportDismiss(time: Long, view: View?) {

    }

    /**
     * Returns false when no activity is attached as well as when the activity is finishing.
     */
    override fun isRunning(): Boolean {
        return activity?.isFinishing == false
    }

    override fun isDismissible(): Boolean {
        return true
    }

    fun getDialogConfig(): BottomSheetConfig {
        return config
    }

    fun setDismissListener(listener: DialogInterface.OnDismissListener) {
        this.dismissListener = listener
    }

    /**
     * byHide clears the window animations so the window closes without its exit animation;
     * otherwise the config's exit animation runs first.
     */
    override fun dismiss2(byHide: Boolean) {
        KeyboardUtils.hideKeyboard(context, view)
        if (byHide) {
            dialog?.window?.setWindowAnimations(0)
            dismissAllowingStateLoss()
        } else {
            dismissWithAnimation()
        }
    }

    override fun dismiss() {
        KeyboardUtils.hideKeyboard(context, view)
        dismissWithAnimation()
    }

    override fun getIdentifier(): String {
        return ""
    }

    /**
     * With no exit animation, or no slide container to play it on, the dialog closes at once;
     * otherwise it closes when the animation ends.
     */
    private fun dismissWithAnimation() {
        val anim = config.exitAnimation
        if (anim == null) {
            dismissAllowingStateLoss()
        } else {
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    dismissAllowingStateLoss()
                }

                override fun onAnimationStart(animation: Animation) {
                }
            })
            val container = controller?.binding?.slideContainer
            if (container != null) {
                container.startAnimation(anim)
            } else {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onHidden() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Same flag as in onCreate, so unregistering mirrors registering.
        if (config.isShadowVisible) {
            BottomDialogs.unregister(this)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Same condition as the attach call in onCreateView, so the helper is detached only when
        // it was attached.
        if (config.isTitleVisible || config.isImmersive) {
            slideHelper.updateAttachment(false)
        }
    }

    override fun onCloseRequested() {
    }

    override fun apply(operation: VisibilityOperation) {
        // Once state is saved, every operation is ignored, including the two that dismiss.
        if (isStateSaved) {
            return
        }
        when (operation) {
            VisibilityOperation.HIDE -> {
                controller?.show()
            }
            VisibilityOperation.SHOW -> {
                controller?.cancelPending()
            }
            // SLIDE dismisses with the exit animation; FADE closes at once without the window
            // animation.
            VisibilityOperation.SLIDE -> dismiss2(false)
            VisibilityOperation.FADE -> dismiss2(true)
        }
    }

    /**
     * Always returns HIDE, whatever the target is.
     */
    override fun resolveTransition(target: ViewTransition): TransitionType {
        return TransitionType.HIDE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (config.isShadowVisible) {
            BottomDialogs.register(activity, this, config.isAnimated)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This must run before super.onCreateDialog, which builds the dialog from the style that
        // was set.
        setStyle(config.style, config.getCornerRadius())
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            val param = window.attributes

            if (config.isSlideable) {
                window.setTranslucentStatusBar(true)
            }
            // Dim is on when the dialog is full screen or the dim amount is non-negative. For
            // example, amount -1 and not full screen clears the dim; full screen with -1 sets the
            // flag but keeps the default amount.
            if (config.isFullScreen || config.getDimAmount() >= 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                if (config.getDimAmount() >= 0) {
                    param.dimAmount = config.getDimAmount()
                }
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            // A transparent window background means only the inflated layout is drawn.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (config.isStatusBarShown) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN
            } else {

                // Bottom-gravity dialogs get only LAYOUT_STABLE; other gravities use the config's
                // systemUiFlags.
                if (config.gravity == Gravity.BOTTOM) {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                } else {
                    window.decorView.systemUiVisibility = config.systemUiFlags
                }
            }
            if (config.gravity == Gravity.BOTTOM && config.getExtraPadding() != 0) {
                window.applyNavBarColor(config.getExtraPadding())
            }
            // The window always fills the screen and sits at the bottom; config.gravity only
            // affects the system-UI and navigation-bar handling above.
            param.width = WindowManager.LayoutParams.MATCH_PARENT
            param.height = WindowManager.LayoutParams.MATCH_PARENT
            param.gravity = Gravity.BOTTOM
            param.windowAnimations = config.windowFlags
            window.attributes = param
        }
        // Turning off Dialog's own cancel handling leaves dismissal to this fragment's paths and
        // isDismissAllowed.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnShowListener {
            dispatchOnShow(this, it)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = SlideDialogBinding.inflate(inflater)
        // A non-null result from super.onCreateView takes precedence; otherwise the subclass
        // builds the content.
        val contentView = super.onCreateView(inflater, binding.root as ViewGroup, savedInstanceState)
            ?: createContentView(inflater, binding.root as ViewGroup, savedInstanceState)
        this.mView = contentView
        // A new controller is made on each view creation, and it is what dismissWithAnimation and
        // reportDismiss read.
        controller = SlidingController(this, contentView, binding, config)

        if (config.isTitleVisible || config.isImmersive) {
            slideHelper.updateAttachment(true, controller?.binding?.fitSystemWindowLayout)
        }
        val anim = config.enterAnimation
        // With no enter animation, the container appears without a view animation.
        if (anim != null) {
            controller?.binding?.slideContainer?.let {
                // start the enter animation once the container is about to be drawn
                OneShotPreDrawListener.add(it) {
                    it.startAnimation(anim)
                }
            }
        }
        // Returns the wrapper root, so the content sits inside the slide container.
        return binding.root
    }

    private fun dispatchOnShow(fragment: CommonDialogFragment, dialog: DialogInterface) {
        fragment.showListener?.onShow(dialog)
    }

    override fun onDialogShown(dialog: Dialog) {
        super.onDialogShown(dialog)
        // elapsedRealtime is monotonic, so changes to the wall clock do not skew the measured
        // duration.
        showTime = SystemClock.elapsedRealtime()
    }

    override fun onDialogDismissed(dialog: Dialog) {
        super.onDialogDismissed(dialog)
        dismissListener?.onDismiss(dialog)
        pendingDismissListener?.onDismiss(dialog)
        // Shown at 10000 ms and dismissed at 12500 ms gives 2500. If onDialogShown never ran,
        // showTime is 0 and the value is the time since boot.
        val time = SystemClock.elapsedRealtime() - showTime
        val root = controller?.binding?.root
        reportDismiss(time, root)
        // Listeners in this list are called after reportDismiss, in the order they were added.
        dismissListeners.forEach {
            it.onDismiss(dialog)
        }
    }

    /**
     * The fragment allows dismissal only when the config's isDimBehind is true.
     */
    override fun isDismissAllowed(dialog: Dialog): Boolean {
        return config.isDimBehind
    }
}

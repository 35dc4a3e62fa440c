/*
 * Provides a base dialog fragment that shows subclass content as a full-window bottom sheet, with
 * an optional fixed view from createFixedView held in the layout's fixedContainer. A
 * BottomSheetConfig from the overridable createHelper sets the window style, dimming, system UI
 * flags and animations. The same config decides whether the fragment is registered with
 * BottomDialogs from onCreate to onDestroy. onCreateView passes the content, the whole binding and
 * the config to a BottomSheetDialogHelper2, which apply asks to animate. FADE and SLIDE dismiss
 * the fragment instead.
 */
package com.netease.cloudmusic.bottom

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND
import com.netease.cloudmusic.dialog.AppCompatDialogFragmentBase
import databinding.BottomSheetFixedBinding
import app.systembar.setTranslucentStatusBar
import bottomsheet.BottomSheetCallback
import bottomsheet.BottomSheetConfig
import bottomsheet.ViewTransition
import app.util4.KeyboardUtils

/**
 * 带固定待效果的底部Dialog
 */
abstract class BottomSheetWithFixedDialogFragment : AppCompatDialogFragmentBase(), BottomSheetCallback, ViewTransition {

    protected lateinit var mView: View
    /**
     * Because this is lazy, createHelper is called once, on the first read in onCreate, before any
     * view exists.
     */
    private val helper by lazy { createHelper() }
    private var dialogHelper: BottomSheetDialogHelper2? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var showListener: DialogInterface.OnShowListener? = null

    override fun isRunning(): Boolean {
        // Gives false both when there is no activity and when it is finishing.
        return activity?.isFinishing == false
    }

    override fun isDismissible(): Boolean {
        return true
    }

    override fun isDismissAllowed(dialog: Dialog): Boolean {
        return helper.isDimBehind
    }

    override fun onDialogDismissed(dialog: Dialog) {
        super.onDialogDismissed(dialog)
        dismissListener?.onDismiss(dialog)
    }

    open fun createHelper(): BottomSheetConfig {
        return BottomSheetConfig()
    }

    override fun dismiss2(fade: Boolean) {
        if (fade) {
            //需要淡入淡出 关闭转场动画
            dialog?.window?.setWindowAnimations(0)
        }
        // The keyboard is hidden before dismissing. dismissAllowingStateLoss avoids an exception
        // when state has already been saved.
        KeyboardUtils.hideKeyboard(context, view)
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both this check and the one in onDestroy read isShadowVisible, which pairs register with
        // unregister while the value stays the same.
        if (helper.isShadowVisible) {
            BottomDialogs.register(activity, this, helper.isAnimated)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style has to be in place before super.onCreateDialog creates the dialog.
        setStyle(helper.style, helper.cornerRadius)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let {
            val attributes = it.attributes
            if (helper.isSlideable) {
                it.setTranslucentStatusBar(true)
            }
            // For example, a negative dimAmount without fullscreen clears dimming, and 0.3 adds
            // the flag and applies 0.3. Fullscreen with a negative amount adds the flag and leaves
            // the default amount.
            if (helper.isFullScreen || helper.dimAmount >= 0f) {
                it.addFlags(FLAG_DIM_BEHIND)
                if (helper.dimAmount >= 0) {
                    attributes.dimAmount = helper.dimAmount
                }
            } else {
                it.clearFlags(FLAG_DIM_BEHIND)
            }
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // When isStatusBarShown is true, the window uses FLAG_FULLSCREEN and hides the status
            // bar. Otherwise, bottom gravity gets a stable layout only, and other gravities also
            // extend the layout under the status bar.
            if (helper.isStatusBarShown) {
                it.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                it.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_FULLSCREEN)
            } else {
                if (helper.gravity == Gravity.BOTTOM) {
                    it.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                } else {
                    it.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                }
            }
            //需要对宽度处理
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Width, height and gravity are fixed here, so the window covers the screen anchored
            // to the bottom, independent of helper.gravity.
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.BOTTOM
            attributes.windowAnimations = helper.windowFlags
            it.attributes = attributes
        }
        // The dialog itself ignores back presses and outside touches; dismiss2 is the path that
        // closes it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // showListener is looked up at show time, so assigning it after the dialog is built still
        // works.
        dialog.setOnShowListener { di ->
            showListener?.onShow(di)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = BottomSheetFixedBinding.inflate(inflater)
        // createFixedView runs before the content view is made. A null result leaves
        // fixedContainer empty.
        val fixedView = createFixedView(inflater)
        if (fixedView != null) {
            binding.fixedContainer.addView(fixedView)
        }

        val contentView = super.onCreateView(inflater, binding.root, savedInstanceState)
        // The inherited onCreateView is tried first with the binding root as container, and
        // createContentView is used only when that returns null.
        mView = contentView ?: createContentView(inflater, binding.root, savedInstanceState)
        dialogHelper = BottomSheetDialogHelper2(this, mView, binding, helper)
        // The fragment's view is the binding root. mView stays uninitialised, and reading it
        // throws, until this method has run.
        return binding.root
    }

    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View

    abstract fun createFixedView(inflater: LayoutInflater): View?

    override fun onDestroy() {
        super.onDestroy()
        if (helper.isShadowVisible) {
            BottomDialogs.unregister(this)
        }
    }

    override fun getIdentifier(): String = ""

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun apply(operation: ViewTransition.VisibilityOperation) {
        // After state is saved, nothing is applied. Before onCreateView, dialogHelper is null and SHOW
        // and HIDE are ignored.
        if (isStateSaved) return
        when (operation) {
            // FADE turns off the window animation before dismissing; SLIDE leaves it in place.
            ViewTransition.VisibilityOperation.FADE -> {
                dismiss2(true)
            }
            ViewTransition.VisibilityOperation.SHOW -> {
                dialogHelper?.animateOut()
            }
            ViewTransition.VisibilityOperation.HIDE -> {
                dialogHelper?.animateIn()
            }
            ViewTransition.VisibilityOperation.SLIDE -> {
                dismiss2(false)
            }
            else -> {}
        }
    }

    override fun onHidden() {}

    override fun onCloseRequested() {}

    override fun resolveTransition(target: ViewTransition): ViewTransition.TransitionType {
        return ViewTransition.TransitionType.HIDE
    }
}

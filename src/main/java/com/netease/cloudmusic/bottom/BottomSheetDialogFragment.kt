/*
 * Provides a base dialog fragment that shows subclass content as a full-window bottom sheet. A
 * BottomSheetConfig from the overridable createHelper drives the window style, dimming, system UI
 * flags and animations. The same config decides whether the fragment registers with BottomDialogs
 * between onCreate and onDestroy. onCreateView wraps the content in the bottom-sheet layout and
 * hands both to a BottomSheetDialogHelper, which apply later asks to slide. FADE and SLIDE dismiss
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
import databinding.BottomSheetBinding
import app.systembar.setTranslucentStatusBar
import bottomsheet.BottomSheetCallback
import bottomsheet.BottomSheetConfig
import bottomsheet.ViewTransition
import app.util4.KeyboardUtils

abstract class BottomSheetDialogFragment : AppCompatDialogFragmentBase(), BottomSheetCallback, ViewTransition {

    protected lateinit var mView: View
    /**
     * This is lazy, so createHelper runs once, at the first read in onCreate. An override cannot
     * rely on views existing yet.
     */
    private val helper by lazy { createHelper() }
    private var dialogHelper: BottomSheetDialogHelper? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var showListener: DialogInterface.OnShowListener? = null

    override fun isRunning(): Boolean {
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
        // The keyboard is hidden first. dismissAllowingStateLoss does not throw if state has
        // already been saved.
        KeyboardUtils.hideKeyboard(context, view)
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here and unregistration in onDestroy check the same flag, so each
        // registration is undone as long as the config keeps that value.
        if (helper.isShadowVisible) {
            BottomDialogs.register(activity, this, helper.isAnimated)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style is set before super.onCreateDialog builds the dialog from it.
        setStyle(helper.style, helper.cornerRadius)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let {
            val attributes = it.attributes
            if (helper.isSlideable) {
                it.setTranslucentStatusBar(true)
            }
            // For example, dimAmount -1 without fullscreen clears dimming, and 0.5 adds the dim
            // flag and sets 0.5. Fullscreen with -1 adds the flag but keeps the window's default
            // amount.
            if (helper.isFullScreen || helper.dimAmount >= 0f) {
                it.addFlags(FLAG_DIM_BEHIND)
                if (helper.dimAmount >= 0) {
                    attributes.dimAmount = helper.dimAmount
                }
            } else {
                it.clearFlags(FLAG_DIM_BEHIND)
            }
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // isStatusBarShown selects FLAG_FULLSCREEN plus flags that hide the status bar.
            // Otherwise, bottom gravity keeps only a stable layout, and any other gravity lays
            // content out behind the status bar.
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
            // The window always fills the screen with bottom gravity, whatever helper.gravity
            // holds; helper.gravity only picks the system UI flags above.
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.BOTTOM
            attributes.windowAnimations = helper.windowFlags
            it.attributes = attributes
        }
        // Neither back nor an outside touch cancels the dialog itself, so closing has to go
        // through dismiss2.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // showListener is read when the dialog shows, so a listener set after creation still
        // fires.
        dialog.setOnShowListener { di ->
            showListener?.onShow(di)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bindingDataWaveBinding = BottomSheetBinding.inflate(inflater)
        // The base class gets the first chance to supply content, with the binding root as
        // container. createContentView is called only if that returns null.
        val contentView = super.onCreateView(inflater, bindingDataWaveBinding.root, savedInstanceState)
        mView = contentView ?: createContentView(inflater, bindingDataWaveBinding.root, savedInstanceState)
        dialogHelper = BottomSheetDialogHelper(this, mView, bindingDataWaveBinding, helper)
        // The wrapper root, not mView, becomes the fragment's view. mView is lateinit and unset
        // until this method runs.
        return bindingDataWaveBinding.root
    }

    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View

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
        // No transition runs once state is saved. Before onCreateView, dialogHelper is null, so SHOW
        // and HIDE do nothing.
        if (isStateSaved) return
        when (operation) {
            // FADE zeroes the window animation before dismissing, while SLIDE keeps the configured
            // one.
            ViewTransition.VisibilityOperation.FADE -> {
                dismiss2(true)
            }
            ViewTransition.VisibilityOperation.SHOW -> {
                dialogHelper?.slideOut()
            }
            ViewTransition.VisibilityOperation.HIDE -> {
                dialogHelper?.slideIn()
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

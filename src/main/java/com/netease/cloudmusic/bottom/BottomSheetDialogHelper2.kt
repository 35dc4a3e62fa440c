/*
 * Wires a caller's view into a fixed bottom-sheet layout, drives a BottomSheetBehavior on the
 * sheet, and turns scrim taps and hide events into dismiss calls on BottomSheetCallback. The init
 * block does all setup once. animateIn runs a slide animation and swaps the scrim listener.
 * animateOut reverses it only while animating is set. Three flags shared by these methods keep a
 * second dismiss from a tap and a late animateIn from running.
 */
package com.netease.cloudmusic.bottom

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import bottomsheet.BottomSheetCallback
import bottomsheet.BottomSheetConfig
import databinding.BottomSheetFixedBinding
import app.theme2.DialogIds
import app.log2.DebugLog

internal class BottomSheetDialogHelper2(
    private val callback: BottomSheetCallback,
    private val customView: View,
    private val binding: BottomSheetFixedBinding,
    config: BottomSheetConfig
) {

    private val cancelable = config.isCancelable
    /**
     * Set by animateIn and cleared by dismiss or animateOut; while set, dismiss asks for an
     * animated dismissal and animateOut is allowed to run.
     */
    private var animating: Boolean = false
    /**
     * Set before dismissing from a scrim tap, so a second tap does nothing; dismiss also sets it.
     */
    private var dismissed: Boolean = false
    /**
     * Set only by dismiss; once set, animateIn returns at once, so showing after a dismissal
     * starts no animation.
     */
    private var hidden: Boolean = false

    init {
        // A color of 0 keeps the scrim background from the layout.
        if (config.backgroundColor != 0) {
            binding.scrim.setBackgroundColor(config.backgroundColor)
        }
        customView.background = config.background

        // This listener is replaced once animateIn runs, and the later one ignores the config
        // flags.
        binding.scrim.setOnClickListener { onScrimClick(config, it) }

        binding.scrim.fitsSystemWindows = false
        binding.scrim.requestFocus()

        val bottomSheet = binding.sheetContainer.findViewById<ViewGroup>(DialogIds.bottomSheet)!!
        val behavior = BottomSheetBehavior.from(bottomSheet)

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                DebugLog.logDebug("BottomSheetDialogHelper", "slideOffset: $slideOffset")
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // 状态为隐藏, 则直接dismiss
                if (newState == 5) {
                    dismiss()
                    // After dismissing, the sheet is put back to state 4, the library's collapsed
                    // state, so it is not left hidden.
                    BottomSheetBehavior.from(bottomSheet).state = 4
                }
            }
        })

        // With a non-cancelable config the sheet cannot be dragged into the hidden state, so this
        // callback never dismisses.
        behavior.isHideable = config.isCancelable

        // A keyline of 0 leaves the behavior's own peek height.
        if (config.keyline != 0) {
            behavior.peekHeight = config.keyline
        }

        val layoutParams = bottomSheet.layoutParams

        layoutParams.height = if (config.height != 0) config.height else config.width
        bottomSheet.layoutParams = layoutParams
        binding.contentContainer.addView(customView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // The sheet consumes every touch, so taps on it never fall through to the scrim and
        // dismiss.
        bottomSheet.setOnTouchListener(this::consumeTouch)
    }

    private fun onScrimClick(config: BottomSheetConfig, view: View) {
        // All three conditions must hold: the callback must allow it, and the config must enable
        // both outside and back dismissal.
        if (callback.isDismissible() && config.isOutsideDismiss && config.isBackDismiss) {
            if (!dismissed) {
                dismissed = true
                dismiss()
            }
        }
    }

    private fun consumeTouch(view: View, event: MotionEvent): Boolean {
        return true
    }

    fun dismiss(animation: Boolean = false) {
        // A show animation still in progress makes the dismissal animated even when animation is
        // false.
        callback.dismiss2(animation || animating)
        dismissed = true
        hidden = true
        animating = false
    }

    private fun onShowAnimationUpdate(animation: ValueAnimator) {
        animation.animatedValue.let {
            it as Float
            binding.sheetContainer.translationY = it
        }
    }

    private fun onDismissClick(view: View) {
        if (!callback.isDismissible()) {
            return
        }

        if (!dismissed) {
            dismissed = true
            dismiss(true)
        }
    }

    private fun onHideAnimationUpdate(animation: ValueAnimator) {
        animation.animatedValue.let {
            it as Float
            binding.sheetContainer.translationY = it
        }
    }

    fun animateIn() {
        if (hidden) {
            return
        }

        animating = true

        // The animator moves the sheet container's translationY from 0 to its measured height over
        // 500 ms, with linear timing.
        ValueAnimator.ofFloat(0f, binding.sheetContainer.measuredHeight.toFloat()).also {
            it.duration = 500L
            it.interpolator = LinearInterpolator()
            it.addUpdateListener(::onShowAnimationUpdate)
            it.start()
        }

        binding.scrim.setOnClickListener {
            onDismissClick(it)
        }
    }

    fun animateOut() {
        if (animating) {
            animating = false
            ValueAnimator.ofFloat(binding.sheetContainer.measuredHeight.toFloat(), 0f).also {
                it.duration = 500L
                it.interpolator = LinearInterpolator()
                it.addUpdateListener(::onHideAnimationUpdate)
                it.start()
            }
            // onHidden fires as soon as the animator starts, not when it ends.
            callback.onHidden()
        }
    }

}

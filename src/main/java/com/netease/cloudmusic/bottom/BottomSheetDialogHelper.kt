/*
 * Puts a custom view into a bottom-sheet layout, animates the sheet container in and out, and
 * reports dismissal through the BottomSheetCallback. The constructor sets up the outside-touch
 * view, the BottomSheetBehavior and the sheet height, then adds the custom view. slideIn and
 * slideOut move the sheet container's translationY over 500 ms. Outside taps and the behavior's
 * hidden state both reach hideSheet, which calls dismiss2. The dismissRequested flag stops repeat
 * taps from dismissing twice, and the dismissed flag stops slideIn after the sheet has been
 * hidden.
 */
package com.netease.cloudmusic.bottom

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import bottomsheet.BottomSheetCallback
import bottomsheet.BottomSheetConfig
import databinding.BottomSheetBinding
import app.log2.DebugLog
import app.theme2.DialogIds

internal class BottomSheetDialogHelper(
    private val callback: BottomSheetCallback,
    private val customView: View, private val binding: BottomSheetBinding,
    config: BottomSheetConfig
) {
    /**
     * Set by hideSheet; slideIn returns early once this is true, so a sheet that is already
     * dismissed never starts sliding.
     */
    private var dismissed = false
    private val hideable: Boolean = config.isCancelable
    /**
     * Both outside-tap listeners check this flag and set it before hiding, so a second tap while
     * dismissal is running does not call dismiss2 again.
     */
    private var dismissRequested = false

    init {

        // A zero color leaves the existing background of the touch-outside view unchanged.
        if (config.backgroundColor != 0) {
            binding.touchOutside.setBackgroundColor(config.backgroundColor)
        }
        customView.background = config.background
        binding.touchOutside.setOnClickListener {
            // A tap outside dismisses only when the callback allows it and both the outside and
            // back dismiss flags are set in the config.
            if (callback.isDismissible() && config.isOutsideDismiss && config.isBackDismiss
                && !dismissRequested
            ) {
                dismissRequested = true
                hideSheet()
            }
        }
        binding.touchOutside.setFitsSystemWindows(false)
        binding.touchOutside.requestFocus()

        // The !! throws if the sheet container has no view with this id.
        val sheet = binding.sheetContainer.findViewById<ViewGroup>(DialogIds.bottomSheet)!!
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                DebugLog.e("BottomSheetDialogHelper", "slideOffset: $slideOffset")
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // 5 is BottomSheetBehavior's hidden state; after dismissing, the state is reset to
                // 4, the collapsed state.
                if (newState == 5) {
                    hideSheet()
                    BottomSheetBehavior.from(bottomSheet).state = 4
                }
            }

        })
        // A non-cancelable config means the sheet cannot be dragged to the hidden state.
        behavior.isHideable = config.isCancelable
        // A zero keyline keeps the behavior's default peek height.
        if(config.getKeyline() != 0) {
            behavior.peekHeight = config.getKeyline()
        }
        val params = sheet.layoutParams
        // Height falls back to the configured width when the height is zero; for example, height 0
        // and width 600 give a sheet 600 tall.
        params.height =
            if (config.getHeight() != 0) config.getHeight() else config.getWidth()
        sheet.layoutParams = params
        binding.contentContainer.addView(
            customView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        // consume touches on the sheet so they don't reach the outside view
        sheet.setOnTouchListener { _, _ -> return@setOnTouchListener true }
    }

    fun hideSheet(fade: Boolean = false) {
        // While a slide-in is marked active, dismissal takes the byHide path even when fade is
        // false.
        callback.dismiss2(fade or slidingIn)
        dismissRequested = true
        dismissed = true
        slidingIn = false
    }

    /**
     * True from the start of slideIn until hideSheet or slideOut clears it; slideOut does nothing
     * unless this is set.
     */
    private var slidingIn = false
    fun slideIn() {
        if(dismissed) return
        slidingIn = true
        // translationY runs from 0 to the container's measured height; if the container has not
        // been measured yet, the height is 0 and nothing moves.
        val animator =
            ValueAnimator.ofFloat(0f, binding.sheetContainer.measuredHeight.toFloat())
        animator.duration = 500
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            updateSlideOffset(animator)
        }
        animator.start()
        // Replaces the constructor's outside-tap listener; this one ignores the config's dismiss
        // flags and always hides with fade.
        binding.touchOutside.setOnClickListener {
            if (!callback.isDismissible()) return@setOnClickListener
            if (dismissRequested)
                return@setOnClickListener
            dismissRequested = true
            hideSheet(true)
        }
    }

    fun slideOut() {
        if(slidingIn) {
            slidingIn = false
            val animator =
                ValueAnimator.ofFloat(binding.sheetContainer.measuredHeight.toFloat(), 0f)
            animator.duration = 500
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener {
                updateSlideOutOffset(animator)
            }
            animator.start()
            // onHidden fires as soon as the reverse animation starts, not when it ends.
            callback.onHidden()
        }
    }

    private fun updateSlideOutOffset(animator: ValueAnimator) {
        val offset = animator.animatedValue as Float
        binding.sheetContainer.translationY = offset
    }

    private fun updateSlideOffset(animator: ValueAnimator) {
        val offset = animator.animatedValue as Float
        binding.sheetContainer.translationY = offset
    }
}

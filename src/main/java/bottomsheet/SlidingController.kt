/*
 * Builds a slide dialog around a custom view from a BottomSheetConfig and turns swipes, outside
 * taps and the close button into dismissal through the BottomSheetCallback. show calls fadeView on
 * the view and makes the container dismiss on tap, waiting for layout first if one is pending, and
 * cancelPending undoes this. hide reports to the callback and marks the controller finished, so
 * any later show does nothing.
 */
package bottomsheet

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.core.view.OneShotPreDrawListener
import com.netease.cloudmusic.bottom.ClosableSlidingLayout
import databinding.SlideDialogBinding

class SlidingController(private val callback: BottomSheetCallback, private val customView: View,
        val binding: SlideDialogBinding, config: BottomSheetConfig) {

    /**
     * Set by show and cleared by hide or cancelPending; while it is set, hide always requests a
     * faded dismissal and slide dismissals are ignored.
     */
    private var pendingFade = false
    /**
     * Set by hide and by the tap handlers and never cleared, so once any dismissal starts, later
     * taps do nothing.
     */
    private var dismissing = false
    private var finished = false
    /**
     * The cancelable setting gates swiping.
     */
    private val autoDismissEnabled: Boolean = config.isCancelable()
    /**
     * The swipe setting chosen in init; cancelPending restores swiping from this value.
     */
    private var initialSwipeable = false

    init {
        val swipeable = autoDismissEnabled
        binding.slideContainer.addView(customView)
        if (config.getBackgroundColor() != Color.TRANSPARENT) {
            binding.outsideView.setBackgroundColor(config.getBackgroundColor())
        }
        customView.background = config.getBackground()
        if (config.getBackgroundRes() > 0) {
            customView.setBackgroundResource(config.getBackgroundRes())
        }
        val dialogParams = binding.slideContainer.layoutParams
        dialogParams.width = config.getWidth()
        dialogParams.height = config.getHeight()
        // Each margin is applied only when it is configured and the params are MarginLayoutParams;
        // otherwise it is skipped.
        config.getLeftMargin()?.let {
            (dialogParams as? MarginLayoutParams)?.leftMargin = it
        }
        config.getRightMargin()?.let {
            (dialogParams as? MarginLayoutParams)?.rightMargin = it
        }
        config.getTopMargin()?.let {
            (dialogParams as? MarginLayoutParams)?.topMargin = it
        }
        config.getBottomMargin()?.let {
            (dialogParams as? MarginLayoutParams)?.bottomMargin = it
        }
        binding.outsideView.gravity = config.getGravity()
        // Swiping is allowed only for a cancelable sheet that is not centered: a cancelable sheet
        // with Gravity.BOTTOM gives true, while Gravity.CENTER always gives false.
        val verticalLayout = when {
            swipeable && config.getGravity() != Gravity.CENTER -> true
            else -> false
        }
        binding.slideContainer.setSwipeable(verticalLayout)
        initialSwipeable = verticalLayout
        // Being clickable and focusable, the fixed container takes its own taps instead of passing
        // them to the outside view's listener.
        if (!verticalLayout) {
            binding.slideContainer.isClickable = true
            binding.slideContainer.isFocusable = true
        }
        // Gravity.BOTTOM gives swipeTop true and swipeBottom false, Gravity.TOP makes both true,
        // and Gravity.RIGHT alone makes neither true.
        val swipeTop = (config.getGravity() and Gravity.TOP == Gravity.TOP
                || config.getGravity() and Gravity.BOTTOM == Gravity.BOTTOM
                || config.getGravity() == Gravity.CENTER)
        val swipeBottom = (config.getGravity() and Gravity.TOP == Gravity.TOP
                || config.getGravity() and Gravity.LEFT == Gravity.LEFT)
        binding.slideContainer.setSlideFlags(swipeTop, swipeBottom)
        binding.slideContainer.setSlideListener(object : ClosableSlidingLayout.SlideListener {

            override fun onSlide(rate: Float) {

            }

            override fun onSlideDismiss() {
                // Dropped when the callback refuses dismissal or while show's fade is pending;
                // otherwise the sheet hides with a fade.
                if (!callback.isDismissible()) {
                    return
                }
                if (pendingFade) {
                    return
                }
                hide(fade = true)
            }

            override fun onSlideEnd() {

            }
        })
        binding.outsideView.setOnClickListener(View.OnClickListener {
            if (callback.isDismissible()) {
                // An outside tap dismisses only when both outside and back dismissal are enabled
                // in the config.
                if (!config.isOutsideDismiss() || !config.isBackDismiss()) {
                    return@OnClickListener
                }
                if (dismissing) {
                    return@OnClickListener
                }
                dismissing = true
                hide()
            }
        })
        // The close button appears only with a drawable and a gravity that allows top swipe; a
        // getMaxHeight of zero or more becomes its top margin.
        if (swipeTop && config.getImageDrawable() != null) {
            binding.closeButton.setImageDrawable(config.getImageDrawable())
            binding.closeButton.visibility = View.VISIBLE
            if (config.getMaxHeight() >= 0) {
                (binding.closeButton.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 
                    config.getMaxHeight()
            }
            binding.closeButton.setOnClickListener(View.OnClickListener {
                callback.onCloseRequested()
                hide(fade = true)
            })
        }
        binding.outsideView.fitsSystemWindows = false
        binding.outsideView.requestFocus()
    }

    fun getCallback(): BottomSheetCallback {
        return callback
    }

    fun show() {
        if (finished) {
            return
        }
        pendingFade = true
        // When a layout is pending, binding waits for the next pre-draw, and the runnable checks
        // pendingFade again in case cancelPending or hide ran in between.
        if (binding.slideContainer.isLayoutRequested) {
            OneShotPreDrawListener.add(binding.slideContainer,
                    LayoutReadyRunnable(binding.slideContainer, this))
        } else {
            bindDismissClick()
        }
    }

    fun hide(fade: Boolean = false) {
        callback.dismiss2(fade || pendingFade)
        dismissing = true
        finished = true
        pendingFade = false
    }

    fun cancelPending() {
        // Acts only between show and hide: it restores the swipe setting chosen in init, removes
        // the container's click listener and calls onHidden.
        if (pendingFade) {
            pendingFade = false
            binding.slideContainer.unfadeView(customView)
            binding.slideContainer.setSwipeable(initialSwipeable)
            binding.slideContainer.setOnClickListener(null as View.OnClickListener?)
            callback.onHidden()
        }
    }

    private fun bindDismissClick() {
        binding.slideContainer.fadeView(customView, 0F)
        binding.slideContainer.setSwipeable(false)
        binding.slideContainer.setOnClickListener(View.OnClickListener {
            if (callback.isDismissible()) {
                if (dismissing) {
                    return@OnClickListener
                }
                dismissing = true
                hide(fade = true)
            }
        })
    }

    /**
     * Binds the dismiss click after layout, but only if the fade is still pending.
     */
    class LayoutReadyRunnable(private val hostView: View, private val controller: SlidingController) : Runnable {

        override fun run() {
            if (controller.pendingFade) {
                controller.bindDismissClick()
            }
        }
    }
}

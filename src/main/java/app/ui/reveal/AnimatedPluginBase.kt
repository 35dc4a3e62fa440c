package app.ui.reveal

import android.view.View
import androidx.core.view.OneShotPreDrawListener
import ui.binding.StateListener
import ui.binding.ToggleTarget

/**
 * Wraps [wrapped]: once its view exists, a hide plays [dismiss] on it and reaches the wrapped
 * plugin when the finisher runs; a show goes through [dismissImmediately], which runs the finisher
 * at once and may animate the shown view.
 */
abstract class AnimatedPluginBase<T>(wrapped: ToggleTarget<T>) : ForwardingWrapper<T>(wrapped) {

    private var revealed: Boolean = false
    private var animating: Boolean = false
    private var pending: Boolean = false
    private var locked: Boolean = false

    fun viewProvider(): ToggleTarget<T> = wrapped

    override fun onStateChanged(newState: Boolean, meta: T) {
        cancelAnimation(newState)
        val root = wrapped.getView()
        if (root == null) {
            super.onStateChanged(newState, meta)
            return
        }
        val finisher = {
            // busy lets the forwarded toggle through the wrapped plugin's interceptor.
            busy = true
            super.onStateChanged(newState, meta)
            busy = false
        }
        when {
            newState -> dismissImmediately(root, finisher)
            root.isShown -> dismiss(root, finisher)
            // A view that is not on screen has nothing to animate.
            else -> finisher()
        }
    }

    /**
     * Stops a running animation; [show] tells whether a show or a new hide caused it.
     */
    protected abstract fun cancelAnimation(show: Boolean)

    /**
     * Animates [root] away and calls [finisher] once done, which hides the wrapped plugin.
     */
    protected abstract fun dismiss(root: View, finisher: () -> Unit)

    /**
     * Runs [finisher] at once, which shows the wrapped plugin; an entrance animation may follow.
     */
    protected abstract fun dismissImmediately(root: View, finisher: () -> Unit)

    /**
     * Called on the pre-draw pass before the main animation starts:
     * with true while locked, with false while revealed.
     */
    protected open fun onBeforeDraw(visible: Boolean) {
        // default: no-op
    }

    /**
     * Runs once the attached view is about to be drawn.
     * [onComplete] clears the animating flag.
     */
    protected open fun runAfterDraw(anchorView: View?, onComplete: () -> Unit) {
        onComplete()
    }

    /**
     * Attached to a target, it schedules the plugin's animation for the next draw whenever the
     * target becomes visible.
     */
    private class VisibilityListener(
        private val target: ToggleTarget<*>,
        private val plugin: AnimatedPluginBase<*>
    ) : StateListener {

        override fun onStateChanged(visible: Boolean) {
            if (!visible) return

            val view = target.getView() ?: return

            // mark pending and wait for next draw
            plugin.pending = true

            // Each visible event adds a one-shot listener, but only the first to run sees pending
            // and does the work; the rest return early.
            OneShotPreDrawListener.add(view) {
                if (!plugin.pending) return@add
                plugin.pending = false

                if (plugin.locked) {
                    plugin.onBeforeDraw(true)
                    plugin.animating = false
                }

                // The flag stays true until runAfterDraw's onComplete clears it.
                plugin.animating = true
                if (plugin.revealed) {
                    plugin.onBeforeDraw(false)
                    plugin.revealed = false
                }

                plugin.runAfterDraw(view) {
                    plugin.animating = false
                }
            }
        }
    }
}

package app.ui.reveal

import android.view.View
import androidx.core.view.OneShotPreDrawListener
import ui.binding.BasePlugin
import ui.binding.StateListener
import ui.binding.ToggleTarget

abstract class AnimatedPluginBase : BasePlugin<Any?>() {

    private var revealed: Boolean = false
    private var animating: Boolean = false
    private var pending: Boolean = false
    private var locked: Boolean = false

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
    protected abstract fun runAfterDraw(anchorView: View?, onComplete: () -> Unit)

    /**
     * Attached to a target, it schedules the plugin's animation for the next draw whenever the
     * target becomes visible.
     */
    private class VisibilityListener(
        private val target: ToggleTarget<*>,
        private val plugin: AnimatedPluginBase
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

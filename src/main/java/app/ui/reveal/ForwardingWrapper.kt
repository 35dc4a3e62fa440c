/*
 * Wraps a toggle target as a plugin: toggles on the wrapper are forwarded to the wrapped target,
 * and toggles reaching the wrapped plugin directly are intercepted and redispatched through the
 * wrapper, with busy keeping the two paths from looping.
 */
package app.ui.reveal

import android.view.View
import androidx.annotation.CallSuper
import ui.binding.BasePlugin
import ui.binding.ToggleInterceptor
import ui.binding.ToggleTarget
import ui.binding.dispatchToggle

open class ForwardingWrapper<T>(
    protected val wrapped: ToggleTarget<T>
) : BasePlugin<T>() {

    protected var busy = false

    private val listener = object : ToggleInterceptor<T> {
        override fun intercept(visible: Boolean, meta: T): Boolean {
            // Returning false while busy lets the wrapper's own forward pass through to the
            // wrapped plugin.
            if (busy) return false
            busy = true
            this@ForwardingWrapper.dispatchToggle(visible, meta)
            busy = false
            return true
        }
    }

    init {
        // Only a BasePlugin target can be intercepted.
        if(wrapped is BasePlugin<T>)
            wrapped.setInterceptor(listener)
    }

    override fun getView(): View? = wrapped.getView()

    @CallSuper
    override fun onStateChanged(newState: Boolean, meta: T) {
        super.onStateChanged(newState, meta)
        wrapped.dispatchToggle(newState, meta)
    }

}

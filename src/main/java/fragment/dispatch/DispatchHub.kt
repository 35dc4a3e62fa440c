/*
 * A single shared object that passes start and stop calls to one LifecycleDispatcher it owns, and
 * accepts log messages that it drops.
 */
package fragment.dispatch

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object DispatchHub: Dispatcher {

    private val impl = LifecycleDispatcher()

    override fun startDispatch(activity: FragmentActivity, fragment: Fragment?) {
        impl.startDispatch(activity, fragment)
    }

    override fun stopDispatch(activity: FragmentActivity, fragment: Fragment?) {
        impl.stopDispatch(activity, fragment)
    }

    fun logMessage(msg: String) {
        // Logging is a no-op.
    }



}

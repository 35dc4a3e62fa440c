/*
 * Looks up the SessionViewModel held in a lifecycle owner's view model store and hands a session
 * id to it.
 */
package app.session.message

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

fun LifecycleOwner.getSessionListener(): SessionIdListener? {
    // All three branches build the same provider, so the result is the same SessionViewModel;
    // owners without a view model store get null, and dispatch then does nothing.
    return when (this) {
        is Fragment -> ViewModelProvider(this)[SessionViewModel::class.java]
        is FragmentActivity -> ViewModelProvider(this)[SessionViewModel::class.java]
        is ViewModelStoreOwner -> ViewModelProvider(this)[SessionViewModel::class.java]
        else -> null
    }
}

fun LifecycleOwner.dispatchSessionId(sessionId: String) {
    val listener = getSessionListener()
    listener?.setSessionId(sessionId)
}

package listener

import androidx.fragment.app.Fragment
import permissions.PermissionRequest

/** Forwards to the wrapped request only while the host fragment's activity is alive. */
class FragmentRequest(private val host: Fragment, private val wrap: PermissionRequest) : PermissionRequest {
    /**
     * Re-read on every call, since the fragment can detach or its activity can finish after this
     * wrapper is created.
     */
    private val isHostActive: Boolean
        get() {
            val activity = host.activity
            return activity != null && !activity.isFinishing
        }

    override fun proceed() {
        if (isHostActive) wrap.proceed()
    }

    override fun cancel() {
        if (isHostActive) wrap.cancel()
    }
}

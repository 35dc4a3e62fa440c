/*
 * Lets a rationale prompt drive the fragment's calendar flow: request() asks for
 * calendarPermissions, grant() hands callback to onCalendarGranted, cancel() calls
 * onCalendarDenied.
 */
package app.permission4

import com.netease.cloudmusic.permission.PermissionDialogFragment
import java.lang.ref.WeakReference
import listener.PermissionCallback
import permissions.PermissionRationale

internal class CalendarPermissionCallback(
    target: PermissionDialogFragment,
    private val callback: PermissionCallback?
) : PermissionRationale {

    /**
     * Held weakly, so a waiting prompt doesn't pin the fragment; once it is collected, each method
     * below does nothing.
     */
    private val targetRef = WeakReference(target)

    override fun request() {
        targetRef.get()?.requestPermissions(calendarPermissions, 6)
    }

    override fun grant() {
        targetRef.get()?.onCalendarGranted(callback)
    }

    /**
     * Request code 6 must equal REQUEST_CALENDAR_PERMISSION.
     */
    override fun cancel() {
        targetRef.get()?.onCalendarDenied()
    }
}

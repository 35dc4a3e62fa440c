/*
 * Drives the location flow that requestLocation sets up: request() asks for locationPermissions,
 * grant() passes callback to onLocationGranted, cancel() calls onLocationDenied.
 */
package app.permission4

import com.netease.cloudmusic.permission.PermissionDialogFragment
import java.lang.ref.WeakReference
import listener.PermissionCallback
import permissions.PermissionRationale

internal class LocationPermissionCallback(
    target: PermissionDialogFragment,
    private val callback: PermissionCallback?
) : PermissionRationale {

    private val targetRef = WeakReference(target)

    override fun request() {
        // Code 2 must equal REQUEST_LOCATION_PERMISSION to reach the matching result branch.
        targetRef.get()?.requestPermissions(locationPermissions, 2)
    }

    override fun grant() {
        targetRef.get()?.onLocationGranted(callback)
    }

    override fun cancel() {
        targetRef.get()?.onLocationDenied()
    }
}

/*
 * Lets a rationale prompt drive the fragment's audio flow: request() asks for audioPermissions,
 * grant() hands callback to onRecordGranted, cancel() calls onRecordDenied.
 */
package app.permission4

import com.netease.cloudmusic.permission.PermissionDialogFragment
import java.lang.ref.WeakReference
import listener.PermissionCallback
import permissions.PermissionRationale

internal class AudioPermissionCallback(
    target: PermissionDialogFragment,
    private val callback: PermissionCallback?
) : PermissionRationale {

    private val targetRef = WeakReference(target)

    override fun request() {
        // Code 3 must equal REQUEST_RECORD_PERMISSION, or onRequestPermissionsResult sends the
        // answer to another branch.
        targetRef.get()?.requestPermissions(audioPermissions, 3)
    }

    override fun grant() {
        targetRef.get()?.onRecordGranted(callback)
    }

    override fun cancel() {
        targetRef.get()?.onRecordDenied()
    }
}

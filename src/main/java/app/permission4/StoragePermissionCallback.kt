/*
 * Drives the storage flow that requestStorage sets up: request() asks for storagePermissions,
 * grant() passes callback to onSdcardGranted, cancel() calls onSdcardDenied.
 */
package app.permission4

import com.netease.cloudmusic.permission.PermissionDialogFragment
import java.lang.ref.WeakReference
import listener.PermissionCallback
import permissions.PermissionRationale

internal class StoragePermissionCallback(
    target: PermissionDialogFragment,
    private val callback: PermissionCallback?
) : PermissionRationale {

    private val targetRef = WeakReference(target)

    override fun request() {
        // Code 4 must equal REQUEST_SDCARD_PERMISSION to reach the storage result branch.
        targetRef.get()?.requestPermissions(storagePermissions, 4)
    }

    override fun grant() {
        targetRef.get()?.onSdcardGranted(callback)
    }

    override fun cancel() {
        targetRef.get()?.onSdcardDenied()
    }
}

package app.permission4

import com.netease.cloudmusic.permission.PermissionDialogFragment
import java.lang.ref.WeakReference
import listener.PermissionListener
import permissions.PermissionRationale

internal class StoragePermissionCallback(
    target: PermissionDialogFragment,
    private val callback: PermissionListener?
) : PermissionRationale {

    private val targetRef = WeakReference(target)

    override fun request() {
        // Literal 4 must equal REQUEST_SDCARD_PERMISSION. The weak reference keeps a pending
        // callback from holding the fragment alive.
        targetRef.get()?.requestPermissions(storagePermissions, 4)
    }

    override fun grant() {
        targetRef.get()?.notifySuccessAndDismiss(callback)
    }

    override fun cancel() {
        targetRef.get()?.onSdcardDenied()
    }
}

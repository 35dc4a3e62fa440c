/*
 * Drives the media flow that requestMedia sets up: request() asks for mediaPermissions, grant()
 * passes callback to onMediaGranted, cancel() reuses the storage denial handler onSdcardDenied.
 */
package app.permission4

import com.netease.cloudmusic.permission.PermissionDialogFragment
import java.lang.ref.WeakReference
import listener.PermissionCallback
import permissions.PermissionRationale

internal class MediaPermissionCallback(
    target: PermissionDialogFragment,
    private val callback: PermissionCallback?
) : PermissionRationale {

    private val targetRef = WeakReference(target)

    override fun request() {
        // Code 5 must equal REQUEST_MEDIA_PERMISSION to reach the media result branch.
        targetRef.get()?.requestPermissions(mediaPermissions, 5)
    }

    override fun grant() {
        targetRef.get()?.onMediaGranted(callback)
    }

    override fun cancel() {
        targetRef.get()?.onSdcardDenied()
    }
}

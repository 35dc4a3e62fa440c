/*
 * Drives the camera-only flow that requestCamera sets up: request() asks for cameraPermissions,
 * grant() passes callback to onCameraGranted, cancel() calls onCameraDenied.
 */
package app.permission4

import com.netease.cloudmusic.permission.PermissionDialogFragment
import java.lang.ref.WeakReference
import listener.PermissionCallback
import permissions.PermissionRationale

internal class CameraAudioPermissionCallback(
    target: PermissionDialogFragment,
    private val callback: PermissionCallback?
) : PermissionRationale {

    private val targetRef = WeakReference(target)

    override fun request() {
        // Code 0 must equal REQUEST_CAMERA_PERMISSION to reach the matching result branch.
        targetRef.get()?.requestPermissions(cameraPermissions, 0)
    }

    override fun grant() {
        targetRef.get()?.onCameraGranted(callback)
    }

    override fun cancel() {
        targetRef.get()?.onCameraDenied()
    }
}

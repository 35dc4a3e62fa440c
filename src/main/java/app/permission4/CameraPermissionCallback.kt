/*
 * Drives the camera-plus-microphone flow that requestCameraAndAudio sets up: request() asks for
 * cameraAudioPermissions, grant() passes callback to onCameraAndRecordGranted, cancel() calls
 * onCameraRecordDenied.
 */
package app.permission4

import com.netease.cloudmusic.permission.PermissionDialogFragment
import java.lang.ref.WeakReference
import listener.PermissionCallback
import permissions.PermissionRationale

internal class CameraPermissionCallback(
    target: PermissionDialogFragment,
    private val callback: PermissionCallback?
) : PermissionRationale {

    private val targetRef = WeakReference(target)

    override fun request() {
        // Code 1 must equal REQUEST_CAMERA_RECORD_PERMISSION to reach the matching result branch.
        targetRef.get()?.requestPermissions(cameraAudioPermissions, 1)
    }

    override fun grant() {
        targetRef.get()?.onCameraAndRecordGranted(callback)
    }

    override fun cancel() {
        targetRef.get()?.onCameraRecordDenied()
    }
}

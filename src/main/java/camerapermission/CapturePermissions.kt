/*
 * Runs the camera permission flow for the capture screen. showCameraWithPermissionCheck opens the
 * camera when access is already granted, shows a rationale first, or asks the system directly. The
 * result handler then either opens the camera or routes to the denied or never-ask-again path.
 * Both sides use request code 0, which must match the retry in CameraPermissionRequest.
 */
package camerapermission

import android.Manifest
import androidx.core.app.ActivityCompat
import com.netease.core.zxing.activity.CaptureActivity
import media.PermissionGrantChecker
import permission.PermissionHelper

internal val permissions = arrayOf(Manifest.permission.CAMERA)

internal fun CaptureActivity.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    when (requestCode) {
        0 -> {
            if (PermissionHelper.verifyPermissions(*grantResults)) {
                showCamera()
            } else {
                // A denial with no rationale left to show is treated as a permanent refusal.
                if (!PermissionHelper.shouldShowRationale(
                        this,
                        *permissions
                    )
                ) {
                    onCameraNeverAskAgain()
                } else {
                    onCameraDenied()
                }
            }
        }
    }
}

internal fun CaptureActivity.showCameraWithPermissionCheck() {
    if (PermissionGrantChecker.checkPermissions(this, *permissions)) {
        showCamera()
    } else if (PermissionHelper.shouldShowRationale(this, *permissions)) {
        showCameraRationale(CameraPermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, permissions, 0)
    }
}

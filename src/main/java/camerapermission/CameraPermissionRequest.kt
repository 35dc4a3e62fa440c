/*
 * Lets a rationale prompt either re-request the camera permission with request code 0 or report
 * the denial to the capture screen.
 */
package camerapermission

import androidx.core.app.ActivityCompat
import com.netease.core.zxing.activity.CaptureActivity
import java.lang.ref.WeakReference
import permission.PermissionCallback

internal class CameraPermissionRequest(
    target: CaptureActivity
) : PermissionCallback {

    /**
     * Held weakly so a pending prompt does not keep the activity alive; once it is collected, both
     * callbacks do nothing.
     */
    private val weakTarget = WeakReference(target)

    override fun retryPermissionRequest() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, permissions, 0)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onCameraDenied()
    }
}

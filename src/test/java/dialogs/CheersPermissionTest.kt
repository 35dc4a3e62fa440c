package dialogs

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.netease.appcommon.permission.CheersPermission
import listener.PermissionCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * CheersPermission as the screens use it: launch adds the invisible permission sheet, which asks the
 * system for the camera; when the grant comes back the callback gets onSuccess once (no onFailure)
 * and the sheet goes away.
 */
@RunWith(RobolectricTestRunner::class)
class CheersPermissionTest {

    @Test
    fun grantedRequestReportsSuccessAndCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var success = 0
        var failure = 0
        CheersPermission.launch(activity, Manifest.permission.CAMERA, object : PermissionCallback {
            override fun onSuccess() {
                success++
            }

            override fun onFailure() {
                failure++
            }
        })
        shadowOf(Looper.getMainLooper()).idle()

        val fm = activity.supportFragmentManager
        val sheet = fm.findFragmentByTag(CheersPermission::class.java.name) as CheersPermission
        assertEquals(0, success)

        // The user allows the camera in the system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        sheet.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, success)
        assertEquals(0, failure)
        assertNull(fm.findFragmentByTag(CheersPermission::class.java.name))
    }
}

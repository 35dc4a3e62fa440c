package dialogs

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.netease.appcommon.permission.CheersPermission
import listener.PermissionCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * CheersPermission for photos: a user who allows access to selected photos only (Android 14's
 * partial media access) has granted what the picker needs, so the callback gets onSuccess.
 */
@RunWith(RobolectricTestRunner::class)
class CheersPermissionPartialMediaTest {

    @Test
    fun selectedPhotosAccessReportsSuccess() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var success = 0
        var failure = 0
        CheersPermission.launch(activity, Manifest.permission.READ_MEDIA_IMAGES, object : PermissionCallback {
            override fun onSuccess() {
                success++
            }

            override fun onFailure() {
                failure++
            }
        })
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(CheersPermission::class.java.name) as CheersPermission

        // The user picks "Select photos" in the system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        sheet.onRequestPermissionsResult(
            1001,
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED),
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)
        )
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, success)
        assertEquals(0, failure)
    }
}

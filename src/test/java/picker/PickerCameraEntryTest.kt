/*
 * Drives the picker's camera cell through a real navigation path. It registers a resolvable
 * capture activity, seeds the gallery, grants media permissions and logs an account into the local
 * backend. It then routes to the profile init page, clicks its avatar edit and builds the picker
 * that click started. Once the grid has a cell, tapping the first one must show the permission
 * sheet fragment. The test grants the camera permission, delivers the result to the sheet by hand,
 * and expects the picker to have started a capture intent for a result.
 */
package picker

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.media.MediaPermissions
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appcommon.picker.ImagePickerActivity
import com.netease.appservice.router.KRouter
import com.netease.cheers.user.page.UserProfileInitActivity
import com.netease.cloudmusic.core.router.RouterRequest
import com.netease.laike.R
import com.netease.appcommon.permission.CheersPermission
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp
import start.loginAccount
import start.seedGallery

/**
 * In the picker the profile page's avatar edit opens, the camera cell asks for the camera
 * permission; once the user allows it, the phone's camera app is started to take the photo into
 * the gallery.
 */
@RunWith(RobolectricTestRunner::class)
class PickerCameraEntryTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        launchApp()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun allowedCameraEntryStartsCameraApp() {
        val app = RuntimeEnvironment.getApplication()
        // A camera app is installed.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "camera.app.Capture" } })
        seedGallery(1)
        shadowOf(app).grantPermissions(MediaPermissions.imagePermission(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        val userId = loginAccount(server, "13800001400")
        KRouter.route(RouterRequest(app, Uri.parse("laike://nlk/user/profile/init")).putExtra("extra_userid", userId))
        // Each nextStartedActivity call takes the oldest recorded start, so the route's start must
        // be consumed before the avatar click records the picker's start.
        val page = Robolectric.buildActivity(UserProfileInitActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        page.findViewById<View>(R.id.avatar_edit)!!.performClick()
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        var grid: RecyclerView? = null
        // grid is assigned inside the lambda, so after the wait it holds the recycler that has at
        // least one child. waitFor throws after ten seconds otherwise.
        waitFor { grid = findGrid(picker.window.decorView); (grid?.childCount ?: 0) >= 1 }

        // The camera cell leads the grid; the system prompt comes up and the user allows.
        grid!!.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is found by a tag equal to its class name. The cast fails if no fragment has
        // that tag yet or if another type holds it.
        val sheet = picker.supportFragmentManager.findFragmentByTag(CheersPermission::class.java.name) as CheersPermission
        // No system dialog appears under Robolectric. The grant is recorded on the shadow app
        // first, so a permission check made from the callback below already sees CAMERA as
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        sheet.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()

        // Read from the picker's shadow because the capture intent is started for a result by that
        // activity, not by the application.
        val camera = shadowOf(picker).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
    }

    /**
     * Evaluates done before each round. If ten seconds pass with it still false, check throws
     * "timed out", so the test cannot go on with the condition unmet.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Returns the first RecyclerView, in depth-first order, whose adapter is a PagedListAdapter.
     * It returns null when there is none.
     */
    private fun findGrid(view: View): RecyclerView? = when {
        view is RecyclerView && view.adapter is PagedListAdapter<*, *> -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findGrid(view.getChildAt(it)) }
        else -> null
    }
}

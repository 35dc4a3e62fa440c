/*
 * Drives a signed-in launch through LoadingActivity into MainActivity, then polls until the main
 * screen has asked for permissions. It replays a denial of every requested permission and inspects
 * the dialog that follows. setUp points the app's API host at a fresh local BackendServer before
 * launchApp, and tearDown clears that property and stops the server. The dialog's words are
 * gathered by walking its view tree and compared against string resources rather than fixed text.
 */
package platform2

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cheers.MainActivity
import com.netease.cheers.app.LoadingActivity
import com.netease.laike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.launchApp
import start.loginAccount

/**
 * The main screen asks a signed-in user for location; the user denies it for good in the system
 * prompt, and the app answers with its own dialog telling them to allow the location permission in
 * Settings.
 */
@RunWith(RobolectricTestRunner::class)
class LocationDeniedTest {

    /**
     * A new server per test instance; JUnit 4 builds one instance per test method, so no backend
     * state carries between tests.
     */
    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        // Set ahead of initDomains and launchApp, so the domains the app sets up and the requests
        // it makes at launch resolve to the local server.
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
    fun deniedLocationShowsSettingsHint() {
        val application = RuntimeEnvironment.getApplication()
        loginAccount(server, "13800000802")
        // Cleared so that the activity LoadingActivity starts next is the first one read from the
        // queue below.
        shadowOf(application).clearNextStartedActivities()
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        // Idling runs the work LoadingActivity posted, which starts the next activity; that intent
        // is then handed to MainActivity's builder.
        shadowOf(Looper.getMainLooper()).idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(application).nextStartedActivity).setup().get()
        var request: org.robolectric.shadows.ShadowActivity.PermissionsRequest? = null
        // The request comes some time after setup, so poll: at most 100 rounds of idle plus a 20
        // ms sleep, stopping at the first non-null request.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            request = shadowOf(main).lastRequestedPermission
            if (request != null) break
            Thread.sleep(20)
        }
        assertNotNull("no permission asked", request)
        // Fine location only has to be among the requested permissions; any others asked with it
        // are denied too below.
        assertTrue(request!!.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))

        // The system prompt answers denied, and the system will not ask again.
        val perms = request.requestedPermissions
        // One result per requested permission, each -1 (PackageManager.PERMISSION_DENIED); for two
        // permissions that is [-1, -1]. The activity is called directly, so no system prompt is
        // involved.
        main.onRequestPermissionsResult(request.requestCode, perms, IntArray(perms.size) { -1 })
        shadowOf(Looper.getMainLooper()).idle()

        // The expected message comes from the same format resource, with the app name and the
        // location word filled in.
        val message = main.getString(R.string.permission_neverAskMessage, main.getString(R.string.app_name),
            main.getString(R.string.permission_permissionLocation))
        // Picks the newest dialog still on screen, skipping any that were shown and already
        // dismissed.
        val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
        assertNotNull("no dialog after the denial", dialog)
        val texts = texts(dialog!!.window!!.decorView)
        assertTrue(texts.toString(), message in texts)
        assertTrue(texts.toString(), main.getString(R.string.permission_confirm) in texts)
        // The reject label must appear exactly once: a missing button or a doubled dialog both
        // fail.
        assertEquals(1, texts.count { it == main.getString(R.string.permission_reject) })
    }

    /**
     * Depth-first in child order; buttons are TextViews, so their labels count. Unlike shownTexts,
     * hidden views are not skipped.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

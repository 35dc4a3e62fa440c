/*
 * Checks that install attribution received before login is not sent at login, and is sent once the
 * main screen starts. Each test starts a local BackendServer on a free port and points the app's
 * API host at it through a system property before launching the app. Tear-down clears that
 * property and stops the server. The test feeds the conversion callback, logs in and confirms
 * nothing was uploaded yet. It then builds MainActivity and polls the server until one upload
 * appears.
 */
package attribution

import android.os.Looper
import app.attribution.AppsFlyerManager
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cheers.MainActivity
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

/**
 * AppsFlyer's conversion data for a new install arrives before anyone has logged in, so the app
 * keeps it; once the user logs in, the main screen uploads it (laike/user/af/upload) for that user.
 */
@RunWith(RobolectricTestRunner::class)
class InstallAttributionUploadTest {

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
    fun conversionDataIsUploadedAfterLogin() {
        val app = RuntimeEnvironment.getApplication()
        // The AppsFlyer SDK's callback when its server attributes the install.
        AppsFlyerManager.ConversionListener(app)
            .onConversionDataSuccess(mapOf("af_status" to "Non-organic", "media_source" to "tiktok_int", "campaign" to "spring"))
        val userId = loginAccount(server, "13800000552")
        shadowOf(Looper.getMainLooper()).idle()
        // Login alone must not upload. Idling the main looper first lets any upload that login
        // queued run before this check.
        assertEquals(0, server.attribution().uploads(userId).size)
        shadowOf(app).clearNextStartedActivities()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Polls up to 100 times, 50 ms apart (about 5 seconds in all), idling the main looper each
        // round so posted work runs before the server is asked again.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (server.attribution().uploads(userId).isNotEmpty()) break
            Thread.sleep(50)
        }

        val uploads = server.attribution().uploads(userId)
        // Exactly one upload is expected, and it carries the fields that were passed to the
        // conversion callback.
        assertEquals(1, uploads.size)
        assertEquals("tiktok_int", uploads[0].getString("media_source"))
        assertEquals("spring", uploads[0].getString("campaign"))
    }
}

/*
 * Routes a URI through KRouter with a listener that records 200 on success or the error code
 * otherwise, drains the main looper, and checks both the code and the toasts shown. code starts at
 * 0, so a route that never completes fails the 500 check instead of passing it. setUp points the
 * API host at the local server before launchApp, and tearDown clears it and stops the server.
 */
package live

import android.net.Uri
import android.os.Looper
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.laike.R
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest
import messaging.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.launchApp
import start.loginAccount

/**
 * A logged-in user follows an RTC invite link that lacks beInvitedUserId
 * (laike://nlk/rtc/invite?type=1): the router's InviteUriHandler refuses it with result 500 and
 * the "invalid invite link" toast.
 */
@RunWith(RobolectricTestRunner::class)
class InviteLinkMissingParamTest {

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
    fun inviteLinkWithoutInvitedUserIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        loginAccount(server, "13800000750")
        var code = 0
        // Resetting here keeps toasts from launch and login out of the check below.
        ShadowToast.reset()
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/rtc/invite?type=1")).onComplete(object : OnCompleteListener {
            override fun onSuccess(request: UriRequest) { code = 200 }
            override fun onError(request: UriRequest, resultCode: Int) { code = resultCode }
        }))
        // The listener's result and the toast can be posted to the main looper; idling before the
        // checks lets them run.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(500, code)
        // Other toasts (the debug build's push token) may come after it.
        assertTrue(shadowOf(app).shownToasts.any { it.view?.texts() == listOf(app.getString(R.string.router_invite_error)) })
    }
}

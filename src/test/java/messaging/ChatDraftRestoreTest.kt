package messaging

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.detail.MessageDetailActivity
import com.netease.nimlib.core.Server
import com.sankuai.waimai.router.core.UriRequest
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

/**
 * Job: the chat input's draft. Text typed and left in the field is kept as the chat's draft when
 * the page pauses; coming back to the page shows it once, not appended again.
 */
@RunWith(RobolectricTestRunner::class)
class ChatDraftRestoreTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        Server.setTokenChecker(server.state()::imTokenValid)
        launchApp()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun pausedDraftIsNotAppendedAgainOnResume() {
        val (main, _) = loginToMain(server, "13800000461")
        val peer = otherUser(server)
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).clearNextStartedActivities()
        KRouter.route(UriRequest(main, Uri.parse("laike://nlk/message/detail?imAccId=" + peer.account)))
        idleAWhile()
        val controller = Robolectric.buildActivity(MessageDetailActivity::class.java, shadowOf(application).nextStartedActivity).setup()
        idleAWhile()

        val field = controller.get().window.decorView.findEditText()!!
        field.setText("see you at eight")
        idleAWhile()
        controller.pause()
        idleAWhile()
        controller.resume()
        idleAWhile()

        assertEquals("see you at eight", field.text.toString())
    }

    private fun View.findEditText(): EditText? {
        if (visibility != View.VISIBLE) return null
        if (this is EditText) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findEditText()?.let { return it }
        return null
    }
}

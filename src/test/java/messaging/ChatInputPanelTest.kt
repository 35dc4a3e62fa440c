package messaging

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup
import android.widget.EditText
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.detail.MessageDetailActivity
import com.netease.laike.R
import com.netease.nimlib.core.Server
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.launchApp

/**
 * Job: the chat input panel. The chat page shows the input bar; what the user types goes to the
 * peer with the send button, which shows only while there is text; a blank text is refused with
 * the empty-input tip and nothing is sent. The emoji button opens the emoji panel, whose tapped
 * emoji goes into the field. The say-hi entry, with no say-hi recorded, offers the hello dialog.
 * Text left in the field is kept as the chat's draft when the page pauses; coming back to the page
 * shows it once, not appended again.
 */
@RunWith(RobolectricTestRunner::class)
class ChatInputPanelTest {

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
    fun typeAndSendFromInputPanel() {
        val (main, me) = loginToMain(server, "13800000452")
        val peer = otherUser(server)
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).clearNextStartedActivities()
        KRouter.route(UriRequest(main, Uri.parse("laike://nlk/message/detail?imAccId=" + peer.account)))
        idleAWhile()
        val next: Intent = shadowOf(application).nextStartedActivity
        val controller = Robolectric.buildActivity(MessageDetailActivity::class.java, next).setup()
        val chat = controller.get()
        idleAWhile()

        val field = chat.window.decorView.findEditText()!!
        val send = chat.window.decorView.findViewById<View>(R.id.sendButton)!!
        assertNotEquals(View.VISIBLE, send.visibility)

        field.setText("   ")
        idleAWhile()
        assertEquals(View.VISIBLE, send.visibility)
        send.performClick()
        idleAWhile()
        assertTrue(peer.receivedMessages.isEmpty())
        assertEquals(listOf(chat.getString(res.StringRes2.emptyInputTip)), ShadowToast.getLatestToast().view!!.texts())

        field.setText("hello from the input panel")
        idleAWhile()
        val toasts = ShadowToast.shownToastCount()
        send.performClick()
        idleAWhile()
        // A sent text shows no failure toast.
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertEquals(listOf("hello from the input panel"), peer.receivedMessages.map { it.content })
        assertEquals(me, peer.receivedMessages.single().fromAccount)
        assertEquals("", field.text.toString())
        assertNotEquals(View.VISIBLE, send.visibility)

        // The bar's icons and the entrance row's show their art.
        for (id in listOf(R.id.audioButton, R.id.emotionButton, R.id.topGalleryBtn, R.id.parrotLayout)) {
            assertNotNull(chat.resources.getResourceEntryName(id), chat.findViewById<ImageView>(id)!!.drawable)
        }
        // The emoji button opens the emoji panel; a tapped emoji goes into the field.
        chat.findViewById<View>(R.id.emotionButton)!!.performClick()
        idleAWhile()
        val smile = String(Character.toChars(0x1F602))
        chat.window.decorView.findText(smile)!!.performClick()
        idleAWhile()
        assertEquals(smile, field.text.toString())

        // The say-hi entry asks the backend for the user's say-hi messages; with none yet it
        // offers to record one (the hello dialog), with no error toast.
        val toastsBefore = ShadowToast.shownToastCount()
        chat.findViewById<View>(R.id.parrotLayout)!!.performClick()
        idleAWhile()
        assertEquals(toastsBefore, ShadowToast.shownToastCount())
        val hello = ShadowDialog.getLatestDialog()!!.window!!.decorView.texts()
        assertTrue(hello.toString(), chat.getString(res.StringRes2.helloDialogTitle) in hello)

        // The draft survives a pause and resume once.
        field.setText("see you at eight")
        idleAWhile()
        controller.pause()
        idleAWhile()
        controller.resume()
        idleAWhile()
        assertEquals("see you at eight", field.text.toString())
    }

    private fun View.findText(text: String): View? {
        if (this is TextView && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findText(text)?.let { return it }
        return null
    }

    private fun View.findEditText(): EditText? {
        if (visibility != View.VISIBLE) return null
        if (this is EditText) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findEditText()?.let { return it }
        return null
    }
}

package messaging

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import chat.input.ChatInputViewModel
import com.netease.appcommon.picker.ImagePickerActivity
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.detail.MessageDetailActivity
import com.netease.cheers.message.impl.input.AudioRecordData
import com.netease.laike.R
import com.netease.nimlib.core.Server
import com.netease.nimlib.sdk.media.record.RecordType
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.sankuai.waimai.router.core.UriRequest
import imagebrowser.ImageBrowserItem
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.launchApp
import java.io.File
import java.net.URL

/**
 * Job: image and audio messages between two accounts. The peer's image and voice message show in
 * the session list (the last one's summary) with two unread on the Messages tab, and in the chat
 * (the picture opens in the image browser). The user's image (the picker's result handed to the
 * chat page; it shows in the chat) and voice recording (a finished recording given to the input
 * view model's audio sender) are uploaded to the object store and reach the peer with their
 * download URLs. Native graphics, as the start runner draws.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageAudioMessageTest {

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
    fun imageAndAudioBothWaysWithUnreadCounts() {
        val (main, me) = loginToMain(server, "13800000451")
        val messagesTab = main.findViewById<View>(R.id.mainTabMessage)!!
        (messagesTab.parent as View).performClick()
        idleAWhile()

        val app = RuntimeEnvironment.getApplication()
        val png = Base64.decode(PNG_1X1, Base64.DEFAULT)
        val peer = otherUser(server)
        val peerImage = File(app.cacheDir, "peer.png").apply { writeBytes(png) }
        val peerVoice = File(app.cacheDir, "peer.aac").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val peerMsg = peer.getService(MsgService::class.java)
        peerMsg.sendMessage(MessageBuilder.createImageMessage(me, SessionTypeEnum.P2P, peerImage), false)
        peerMsg.sendMessage(MessageBuilder.createAudioMessage(me, SessionTypeEnum.P2P, peerVoice, 7000), false)
        idleAWhile()

        val list = main.shownTexts()
        assertTrue(list.toString(), main.getString(res.StringRes.message_audio) in list)
        assertEquals("2", messagesTab.findViewById<TextView>(R.id.tv_red_dot)!!.text.toString())

        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(main, Uri.parse("laike://nlk/message/detail?imAccId=" + peer.account)))
        idleAWhile()
        val next: Intent = shadowOf(app).nextStartedActivity
        val chat = Robolectric.buildActivity(MessageDetailActivity::class.java, next).setup().get()
        idleAWhile()
        // The voice row shows its length in seconds; the image row its picture.
        assertTrue(chat.shownTexts().toString(), "7\"" in chat.shownTexts())
        // Tapping the picture opens it in the image browser.
        shadowOf(app).clearNextStartedActivities()
        chat.window.decorView.findViewById<View>(R.id.messageImage)!!.performClick()
        idleAWhile()
        assertEquals(
            "com.netease.appcommon.browser.CommonIndexTitleImageBrowser",
            shadowOf(app).nextStartedActivity?.component?.className
        )

        // The picker hands the chosen photo back to the chat page.
        val photo = File(app.cacheDir, "photo.png").apply { writeBytes(png) }
        shadowOf(chat).callOnActivityResult(
            ImagePickerActivity.IMAGE_PICKER_REQUEST_CODE, Activity.RESULT_OK,
            Intent().putExtra("res_data", arrayListOf(ImageBrowserItem(photo.path)))
        )
        idleAWhile()
        // A finished recording handed to the input view model's audio sender (audioRecord); the
        // record panel's own path is VoiceRecordSendTest.
        val voice = File(app.cacheDir, "voice.aac").apply { writeBytes(ByteArray(4096) { (it * 7).toByte() }) }
        val input = ViewModelProvider(chat)[ChatInputViewModel::class.java]
        input.audioRecord.value = AudioRecordData(voice, 6000, RecordType.AAC)
        idleAWhile()

        // The sent picture shows in the chat beside the peer's.
        val rows = chat.findViewById<ViewGroup>(R.id.msg_content)!!
        assertEquals(2, (0 until rows.childCount).count { rows.getChildAt(it).findViewById<View>(R.id.messageImage) != null })

        val received = peer.receivedMessages.filter { it.fromAccount == me }
        assertEquals(2, received.size)
        val image = received[0].attachment as ImageAttachment
        val audio = received[1].attachment as AudioAttachment
        assertArrayEquals(png, URL(image.url).readBytes())
        assertArrayEquals(voice.readBytes(), URL(audio.url).readBytes())
        assertEquals(6000, audio.duration)
        // What the user sends adds nothing to the unread count.
        assertEquals("2", messagesTab.findViewById<TextView>(R.id.tv_red_dot)!!.text.toString())
    }

    private companion object {
        const val PNG_1X1 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
    }
}

package messaging

import android.app.Application
import com.netease.cloudmusic.nim.NimManager
import com.netease.nimlib.core.PeerClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.play.nim.aidl.INimTransCallback
import com.netease.play.nim.aidl.NimNotification
import com.netease.play.nim.aidl.NimRevokeMsgNotification
import com.netease.play.nim.aidl.NimTransObj
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 2: a text sent the way the chat sends it (NimSessionApi.sendMessage's "sendMessage" request
 * to the app's IM service) reaches the other account.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatSendTest {

    @Test
    fun textFromChatReachesPeer() {
        startImClient("alice", "token-alice")
        val bob = PeerClient.login("bob", "token-bob")

        val message = MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, "hi bob")
        val request = NimTransObj().apply {
            putExtra("method", "sendMessage")
            putExtra("resend", false)
            setMessages(arrayListOf(message))
        }
        val results = ArrayList<NimTransObj?>()
        val callback = object : INimTransCallback.Stub() {
            override fun onTransObj(obj: NimTransObj?) {
                results.add(obj)
            }

            override fun onNotification(notification: NimNotification?) {}

            override fun onRevokeNotification(notification: NimRevokeMsgNotification?) {}
        }
        onWorker { NimManager.run(request, callback) }

        awaitOnMain { bob.receivedMessages.isNotEmpty() }
        assertEquals("hi bob", bob.receivedMessages.last().content)
        assertEquals("alice", bob.receivedMessages.last().fromAccount)
    }
}

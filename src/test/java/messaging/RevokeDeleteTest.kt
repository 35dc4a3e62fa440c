package messaging

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.ServiceLocator
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.message.detail.MessageEventSource
import app.message.effect.MessageListViewModel
import app.util4.AppUtils
import backend.BackendServer
import chat.input.ChatInputViewModel
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.detail.MessageDetailActivity
import com.netease.cheers.message.impl.message.TextMessage
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.laike.R
import com.netease.nimlib.core.Server
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp

/**
 * Job 3: in the one-to-one chat page, a sent text deleted from its long-press menu leaves the chat
 * and the local store; a sent text revoked (the page's revoke event, which the presenter turns into
 * MsgService.revokeMessage) is revoked for the peer too and the chat shows the revoke notice.
 */
@RunWith(RobolectricTestRunner::class)
class RevokeDeleteTest {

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
    fun deleteFromMenuAndRevokeReachPeer() {
        val (main, _) = loginToMain(server, "13800000063")
        val peer = otherUser(server)
        val revoked = ArrayList<RevokeMsgNotification>()
        peer.getService(MsgServiceObserve::class.java)
            .observeRevokeMessage(Observer<RevokeMsgNotification> { revoked.add(it) }, true)

        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).clearNextStartedActivities()
        KRouter.route(UriRequest(main, Uri.parse("laike://nlk/message/detail?imAccId=" + peer.account)))
        idleAWhile()
        val next: Intent = shadowOf(application).nextStartedActivity
        val chat = Robolectric.buildActivity(MessageDetailActivity::class.java, next)
            .setup().get()
        idleAWhile()
        val input = ViewModelProvider(chat)[ChatInputViewModel::class.java]
        input.sessionId.value = peer.account
        for (text in listOf("to delete", "to revoke")) {
            input.inputText.value = text
            input.sendText()
            idleAWhile()
        }
        assertEquals(2, peer.receivedMessages.size)

        // Delete: long-press the sent text, then the menu's delete entry.
        val sentView = chat.window.decorView.findText("to delete")!!
        sentView.performLongClick()
        idleAWhile()
        chat.window.decorView.findViewById<View>(R.id.deleteView)!!.performClick()
        idleAWhile()
        assertFalse(chat.shownTexts().toString(), "to delete" in chat.shownTexts())
        val deletedUuid = peer.receivedMessages[0].uuid
        assertTrue(NIMClient.getService(MsgService::class.java).queryMessageListByUuidBlock(listOf(deletedUuid)).isEmpty())

        // Revoke: what the page's revoke event carries is the row's message.
        val row = ViewModelProvider(chat)[MessageListViewModel::class.java].pagedListLiveData.value!!
            .filterIsInstance<TextMessage>().first { it.content == "to revoke" }
        ServiceLocator.getService(IEventCenter::class.java).of(MessageEventSource::class.java)
            .getDeleteObserver().post(row)
        idleAWhile()
        assertEquals(listOf(peer.receivedMessages[1].uuid), revoked.map { it.message.uuid })
        val shown = chat.shownTexts()
        assertFalse(shown.toString(), "to revoke" in shown)
        assertTrue(shown.toString(), chat.getString(res.StringRes2.message_revokeOut) in shown)
    }

    private fun View.findText(text: String): TextView? {
        if (visibility != View.VISIBLE) return null
        if (this is TextView && this.text.toString() == text) return this
        if (this is android.view.ViewGroup) for (i in 0 until childCount) getChildAt(i).findText(text)?.let { return it }
        return null
    }
}

package messaging

import android.app.Application
import com.netease.cloudmusic.nim.NimManager
import com.netease.nimlib.core.PeerClient
import com.netease.play.nim.aidl.NimTransObj
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 1: a text from another account shows in the recent contacts the session list loads (the
 * "queryRecentContactsBlocked" call of the app's IM service) with one unread message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionUnreadTest {

    @Test
    fun messageFromPeerIsListedWithUnreadOne() {
        startImClient("alice", "token-alice")
        val bob = PeerClient.login("bob", "token-bob")
        bob.sendText("alice", "hello alice")

        val obj = NimTransObj()
        onWorker { NimManager.queryRecentContactsBlocked(obj) }

        val contact = obj.recentContacts.single { it.contactId == "bob" }
        assertEquals(1, contact.unreadCount)
        assertEquals("hello alice", contact.content)
    }
}

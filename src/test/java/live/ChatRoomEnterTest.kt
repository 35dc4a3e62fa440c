/*
 * Builds a mic facade on an Agora config and registers a listener on it. It then adds a room
 * observer to the IM service, enters the room, and has a second account enter the same room and
 * send a message whose serverExt carries type 111304 with a position and a state. Each step is
 * settled with idleAWhile before the collectors are checked. setUp also gives the IM layer a token
 * check backed by the server's state before the app launches, and tearDown clears the host
 * property and stops the server.
 */
package live

import app.ServiceFacade
import app.ServiceLocator
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.IIMService
import com.netease.cloudmusic.im.ImMessageObserver
import com.netease.cloudmusic.imicconnect.MicChangeIMModel
import com.netease.cloudmusic.imicconnect.MicFactory
import com.netease.cloudmusic.micconnect.im.MicChangeMsg
import com.netease.nimlib.core.Server
import com.netease.play.nim.aidl.NimTransObj
import messaging.idleAWhile
import messaging.loginToMain
import messaging.otherUser
import mic.rtc.ChannelType
import mic.rtc.EngineType
import mic.rtc.MicEventListenerImpl
import mic.rtc.RtcConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.launchApp

/**
 * A logged-in user enters a voice room's chat room through the IM service (enterChatRoom with the
 * room id, a room observer added): the entry is reported to the room observer, and a seat-change
 * message (type 111304) another member sends in the room reaches the room observer as the mic
 * layer's MicChangeMsg and the mic facade's listener as onMicChange.
 */
@RunWith(RobolectricTestRunner::class)
class ChatRoomEnterTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        // Set before launchApp, like the host property, so it is in place when the app starts.
        Server.setTokenChecker(server.state()::imTokenValid)
        launchApp()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun enterRoomAndObserveSeatChange() {
        loginToMain(server, "13800000752")
        val roomId = "75201"
        // The facade and its listener exist before the seat message is sent, so the onMicChange
        // check has a registered listener to hear it.
        val mic = ServiceFacade.getService(MicFactory::class.java).get(
            ChannelType.laike_party, true,
            RtcConfig().withEngineType(EngineType.AGORA).withCustomRefreshToken(true), null
        )
        val seatChanges = ArrayList<MicChangeIMModel>()
        mic.register(object : MicEventListenerImpl() {
            override fun onMicChange(micChangeIMModel: MicChangeIMModel) {
                seatChanges.add(micChangeIMModel)
            }
        })

        val im = ServiceLocator.getService(IIMService::class.java)
        val entered = ArrayList<NimTransObj>()
        val roomMessages = ArrayList<AbsMessage>()
        im.addRoomObserver(roomId, object : ImMessageObserver {
            override fun onEvent(message: AbsMessage) {
                roomMessages.add(message)
            }
            override fun onTransObjSent(obj: NimTransObj) {}
            override fun onTransObjReceived(obj: NimTransObj) {
                entered.add(obj)
            }
        })
        // Only the room id is set on the request. The observer was added first so that the entry
        // report reaches it.
        im.enterChatRoom(NimTransObj().apply { sessionId = roomId })
        idleAWhile()
        assertEquals(1, entered.size)
        assertTrue(entered[0].isSyncEnabled)

        val peer = otherUser(server)
        peer.enterChatRoom(roomId)
        // The text is empty because the seat data travels only in serverExt: position 2 here is
        // what both assertions expect back.
        peer.sendChatRoomText(roomId, "", mapOf(
            "serverExt" to mapOf("type" to 111304, "content" to mapOf("position" to 2, "state" to 1))
        ))
        idleAWhile()

        // single() also checks that the room observer got exactly one event, so entering added no
        // AbsMessage, and the cast throws if that event was parsed as any other message type.
        val change = roomMessages.single() as MicChangeMsg
        assertEquals(2, change.micChangeIMModel!!.position)
        assertEquals(2, seatChanges.single().position)
    }
}

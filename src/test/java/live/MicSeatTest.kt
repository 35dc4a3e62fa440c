package live

import app.ServiceFacade
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cloudmusic.imicconnect.MicFactory
import com.netease.cloudmusic.imicconnect.RequestModel
import com.netease.cloudmusic.imicconnect.TokenModel
import com.netease.cloudmusic.imicconnect.meta.JoinRequest
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.play.player.agora.AgoraCallbackAdapter
import com.netease.play.player.agora.AgoraCallbackDispatcher
import messaging.idleAWhile
import mic.rtc.ChannelType
import mic.rtc.EngineType
import mic.rtc.MicAction
import mic.rtc.MicStatus
import mic.rtc.RtcConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import start.launchApp
import start.loginAccount

/**
 * The mic facade, used as the Agora live player uses it (MicFactory.get with an AGORA config, its
 * callback dispatcher registered, a token, joinChannel with a JoinRequest, leaveChannel by the
 * channel id): the user joins the room's RTC channel, takes a seat (adminRequestMic), closes the
 * mic (userOperate UserCloseMic), releases the seat and leaves; the backend's seats follow and the
 * registered listener hears each result and the mute status. The mic logs say the user is in the
 * room and on a seat.
 */
@RunWith(RobolectricTestRunner::class)
class MicSeatTest {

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
    fun joinTakeSeatMuteLeave() {
        val me = loginAccount(server, "13800000751")
        val roomNo = 7501L
        val events = ArrayList<String>()
        var token = ""
        val adapter = object : AgoraCallbackAdapter() {
            override fun onTokenResult(id: Long, result: ApiResult<TokenModel>?) {
                token = result?.data?.token ?: ""
            }
            override fun onRequestResult(id: Long, result: ApiResult<RequestModel>?) {
                events.add("request ${result?.isSuccess}")
            }
            override fun onInviteActionResult(id: Long, result: ApiResult<Any>?) {
                events.add("user ${result?.isSuccess}")
            }
            override fun onMicStatus(ret: MicStatus) {
                events.add("status")
            }
        }
        val dispatcher = object : AgoraCallbackDispatcher() {}
        dispatcher.registerCallback(adapter)

        val mic = ServiceFacade.getService(MicFactory::class.java).get(
            ChannelType.laike_party, true,
            RtcConfig().withEngineType(EngineType.AGORA).withCustomRefreshToken(true), null
        )
        mic.register(dispatcher)
        mic.getToken(roomNo, ChannelType.laike_party)
        idleAWhile()
        assertTrue(token.isNotEmpty())

        mic.joinChannel(JoinRequest("room-$roomNo", ChannelType.laike_party, token, false, me.toLong()))
        idleAWhile()
        assertTrue(mic.isInChannel())
        assertFalse(mic.isAnchor())

        // Take a seat: the backend seats the user and the engine becomes a broadcaster.
        mic.adminRequestMic(roomNo)
        idleAWhile()
        val seat = server.mic().room(roomNo).seatOf(me)
        assertTrue(seat > 0)
        assertTrue(mic.isAnchor())

        // Close the mic.
        mic.userOperate(MicAction.UserCloseMic, roomNo, true)
        idleAWhile()
        assertTrue(server.mic().room(roomNo).micClosed(seat))
        // The mic logs carry the room state: in the room and on a seat.
        val logs = ShadowLog.getLogsForTag("EnginePlayer").map { it.msg }
        assertTrue(logs.toString(), logs.any { it.startsWith("room-$roomNo(true, true)") })

        // Release the seat and leave the channel.
        mic.userOperate(MicAction.ReleaseMic, roomNo, true)
        idleAWhile()
        assertEquals(0, server.mic().room(roomNo).seatOf(me))
        assertFalse(mic.isAnchor())
        mic.leaveChannel("room-$roomNo")
        idleAWhile()
        assertFalse(mic.isInChannel())

        assertEquals(listOf("request true", "status", "user true", "status", "user true"), events)
    }
}

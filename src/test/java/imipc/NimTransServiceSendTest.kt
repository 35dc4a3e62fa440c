package imipc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cloudmusic.nim.NimTransService2
import com.netease.nimlib.core.Server
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.play.nim.aidl.INimTransCallback
import com.netease.play.nim.aidl.NimTransObj
import ipc.INimTransInterface
import messaging.idleAWhile
import messaging.loginToMain
import messaging.otherUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp
import java.io.FileDescriptor

/**
 * Job 5: another process of the app binds NimTransService2 (as NimServiceBridge2 does outside the
 * main process) and runs the "sendMessage" action through its binder, with the request and the
 * callback crossing as parcels: the IM stand-in delivers the text to the peer and the callback
 * gets the send result (request id 2); clearing the unread count with a message the user sent
 * clears the session with the peer.
 */
@RunWith(RobolectricTestRunner::class)
class NimTransServiceSendTest {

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

    /** What the binder driver hands another process: no local interface, every call parcelled. */
    private class RemoteBinder(private val real: IBinder) : IBinder by real {
        override fun queryLocalInterface(descriptor: String): IInterface? = null
        override fun transact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            data.setDataPosition(0)
            return real.transact(code, data, reply, flags)
        }
        override fun dump(fd: FileDescriptor, args: Array<out String>?) = real.dump(fd, args)
        override fun dumpAsync(fd: FileDescriptor, args: Array<out String>?) = real.dumpAsync(fd, args)
    }

    @Test
    fun sendMessageActionThroughServiceBinderReachesPeer() {
        val (_, me) = loginToMain(server, "13800000950")
        val peer = otherUser(server)
        val application = RuntimeEnvironment.getApplication()

        // The system runs the declared service and connects the bind to its binder.
        val intent = Intent(application, NimTransService2::class.java)
        val service = Robolectric.buildService(NimTransService2::class.java, intent).create().get()
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(application, NimTransService2::class.java), RemoteBinder(service.onBind(intent)!!))
        var bound: INimTransInterface? = null
        application.bindService(intent, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                bound = INimTransInterface.NimTransStubBase.asInterface(binder)
            }
            override fun onServiceDisconnected(name: ComponentName) {}
        }, Context.BIND_AUTO_CREATE)
        idleAWhile()
        assertNotNull("the service was not connected", bound)

        val results = ArrayList<NimTransObj>()
        val listener = object : INimTransCallback.BaseSessionListener() {
            override fun onTransObj(obj: NimTransObj) {
                results.add(obj)
            }
        }
        // The callback crosses back the same way: the service holds a proxy to it.
        val callback = object : INimTransCallback by listener {
            override fun asBinder(): IBinder = RemoteBinder(listener)
        }
        val request = NimTransObj().apply {
            putExtra("method", "sendMessage")
            putExtra("resend", false)
            setMessages(arrayListOf(MessageBuilder.createTextMessage(peer.account, SessionTypeEnum.P2P, "over the binder")))
        }
        bound!!.run(request, callback)
        idleAWhile()

        assertEquals("over the binder", peer.receivedMessages.last().content)
        assertEquals(me, peer.receivedMessages.last().fromAccount)
        assertEquals(listOf(1, 2), results.map { it.requestId })
        assertEquals("over the binder", results.last().messages[0].content)

        // Clearing the unread count with a message the user sent clears the peer's session.
        peer.sendText(me, "unread")
        idleAWhile()
        val msgService = NIMClient.getService(MsgService::class.java)
        assertEquals(1, msgService.totalUnreadCount)
        bound!!.clearUnreadCount(NimTransObj().apply {
            setMessages(arrayListOf(MessageBuilder.createTextMessage(peer.account, SessionTypeEnum.P2P, "mine")))
        })
        idleAWhile()
        assertEquals(0, msgService.totalUnreadCount)
    }
}

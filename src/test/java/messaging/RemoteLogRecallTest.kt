package messaging

import app.ServiceLocator
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import backend.OssRoutes
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.IIMService
import com.netease.cloudmusic.im.MessageFactory
import com.netease.cloudmusic.im.MessageWrapper
import com.netease.cloudmusic.im.ParseErrorListener
import com.netease.live.im.message.NtfMessage
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.core.Server
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.launchApp
import java.net.URL
import java.util.zip.ZipInputStream

/**
 * Job: remote log recall. A recall instruction pushed to the signed-in user as an IM system
 * notification (type 3016) makes the app zip the logs in its configured log folders, upload the
 * zip and report the result with the uploaded zip to the recall callback.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteLogRecallTest {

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
    fun recallInstructionUploadsLogs() {
        val (_, me) = loginToMain(server, "13800000453")
        idleAWhile()
        // A log the IM SDK left in its log folder, one of the folders the recall config names.
        val nimLog = java.io.File(app.storage.CacheManager.getDirPath("nim"), "nim_sdk.log")
        nimLog.parentFile!!.mkdirs()
        nimLog.writeText("sdk log line\n")

        val instruction = JSONObject().put("name", "recallLog").put("version", 1).toString()
        val content = JSONObject().put("operationId", 3016001L).put("instruction", instruction)
        otherUser(server).sendCustomNotification(
            me, JSONObject().put("serverExt", JSONObject().put("type", 3016).put("content", content)).toString()
        )
        repeat(4) { idleAWhile() }

        val results = server.recall().callbacks()
        assertEquals(results.map { "${it.operationId}:${it.result}:${it.content}" }.toString(), 1, results.size)
        val result = results.single()
        assertEquals(3016001L, result.operationId)
        assertEquals(0, result.result)
        val entries = ArrayList<String>()
        // The resource is the uploaded object (bucket/key) in the object store.
        ZipInputStream(URL("http://" + server.host() + OssRoutes.PREFIX + result.resource).openStream()).use { zip ->
            while (true) entries.add((zip.nextEntry ?: break).name)
        }
        assertTrue(entries.toString(), entries.any { it.endsWith("nim_sdk.log") })

        // A version 2 instruction may name a log key the recall config lacks: the result is still
        // reported.
        val filtered = JSONObject().put("name", "recallLog").put("version", 2)
            .put("extras", JSONArray().put("nim").put("applog")).toString()
        val content2 = JSONObject().put("operationId", 3016002L).put("instruction", filtered)
        otherUser(server).sendCustomNotification(
            me, JSONObject().put("serverExt", JSONObject().put("type", 3016).put("content", content2)).toString()
        )
        repeat(4) { idleAWhile() }
        val second = server.recall().callbacks().filter { it.operationId == 3016002L }
        assertEquals(server.recall().callbacks().map { "${it.operationId}:${it.result}" }.toString(), 1, second.size)
        assertEquals(0, second.single().result)

        // A notification that makes a registered factory throw is dropped and reported to the
        // parse-error listeners.
        val im = ServiceLocator.getService(IIMService::class.java)
        im.addFactory(0, object : MessageFactory {
            override fun fromNtfMessage(type: Int, wrapper: MessageWrapper): AbsMessage? {
                if (type == 3099) wrapper.extension!!.getJSONObject("serverExt").getJSONObject("content").getLong("operationId")
                return null
            }
        })
        val errors = ArrayList<Throwable?>()
        im.addImExceptionCallbacks(object : ParseErrorListener {
            override fun onParseError(imMsgWrapper: MessageWrapper, throwable: Throwable?) {
                errors.add(throwable)
            }
        })
        val broken = JSONObject().put("serverExt", JSONObject().put("type", 3099).put("content", JSONObject()))
        assertNull(im.parseNtfMessage(CustomNotification(me, SessionTypeEnum.P2P, me, broken.toString(), 0L)))
        assertEquals(1, errors.size)

        // A mediator not observed yet still gets its type's messages after another mediator of
        // that type unobserves it.
        val waiting = im.observeMessage(3098)
        val other = im.observeMessage(3098)
        other.observeForever { }
        im.unobserveMessage(other, 3098)
        val received = ArrayList<AbsMessage?>()
        waiting.observeForever { received.add(it) }
        im.notify(NtfMessage(3098))
        assertEquals(1, received.size)
    }
}

package web

import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.bind.ImageLoadingDialog
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cheers.message.impl.detail.MessageDetailActivity
import com.netease.cloudmusic.bottom.CommonListDialog
import messaging.loginToMain
import messaging.otherUser
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.launchApp

/**
 * A page on the web screen calls one module of each bridge group and reads what the bridge answers
 * through window.MNBCallback: device info, a cached value read back, an apiRequest answered by the
 * backend, a toast, a navigation to a chat page, and the IM message list of that chat; an action
 * sheet shown twice stays one sheet, and a loading shown twice is gone after one dismiss.
 */
@RunWith(RobolectricTestRunner::class)
class WebBridgeModulesTest {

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
    fun eachModuleGroupAnswersThePage() {
        val app = RuntimeEnvironment.getApplication()
        val (_, me) = loginToMain(server, "13800000700")
        val peer = otherUser(server)
        peer.sendText(me, "hello from the peer")
        val (activity, web) = openWebPage("http://${server.host()}/h5/modules.html")

        val device = ok(web, 1, "device.info", "{}")
        assertEquals("android", device.getString("os"))
        assertTrue(device.toString(), device.getString("deviceId").isNotEmpty())

        ok(web, 2, "cache.set", """{"lastTab":"gifts"}""")
        assertEquals("gifts", ok(web, 3, "cache.query", """{"key":"lastTab"}""").getString("value"))

        val api = ok(web, 4, "net.apiRequest", """{"path":"laike/user/center","method":"GET"}""")
        assertEquals(200, api.getInt("status"))
        assertEquals(me, JSONObject(api.getString("body")).getJSONObject("data").getJSONObject("userBase").getString("userId"))

        ok(web, 5, "toast.show", """{"text":"Saved"}""")
        // The app's toasts carry their own view: its text is what the user reads.
        assertEquals(listOf("Saved"), viewTexts(ShadowToast.getLatestToast().view!!))

        shadowOf(app).clearNextStartedActivities()
        ok(web, 6, "navigator.openURL", """{"url":"laike://nlk/message/detail?imAccId=${peer.account}"}""")
        val opened = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertNotNull("openURL started nothing", opened)
        assertEquals(MessageDetailActivity::class.java.name, opened.component?.className)

        val list = ok(web, 7, "laikeIM.getMessageList", """{"sessionId":"${peer.account}","limit":10}""")
        assertTrue(list.toString(), list.getJSONArray("data").toString().contains("hello from the peer"))

        // An action sheet the page shows twice while it is up stays one sheet.
        for ((seq, method) in listOf(8 to "new", 9 to "addButton", 10 to "show", 11 to "show")) {
            val message = """{"class":"live.actionSheet","objectId":"sheet","method":"$method","params":{"title":"Report"},"seq":$seq}"""
            shadowOf(web).webChromeClient!!.onJsPrompt(web, web.url, message, "", null)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(1, (activity as FragmentActivity).supportFragmentManager.fragments.count { it is CommonListDialog })

        // A loading the page shows twice is gone after one dismiss.
        bridgeCall(web, 12, "toast.showLoading", "{}")
        bridgeCall(web, 13, "toast.showLoading", "{}")
        bridgeCall(web, 14, "toast.dismissLoading", "{}")
        assertTrue(ShadowDialog.getShownDialogs().none { it is ImageLoadingDialog && it.isShowing })
    }

    private fun ok(web: WebView, seq: Int, method: String, params: String): JSONObject {
        val (error, result) = bridgeCall(web, seq, method, params)
        assertNull("$method answered an error", error)
        return result!!
    }
}

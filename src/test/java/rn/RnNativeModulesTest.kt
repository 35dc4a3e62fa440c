package rn

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import backend.RnCacheRoutes
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactContext
import com.facebook.react.fabric.FabricUIManager
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.common.UIManagerType
import com.netease.appcommon.rn.MoyiRNActivity
import com.netease.appservice.router.KRouter
import com.netease.cloudmusic.fenlanex.FenlaNexTextureView
import com.netease.cloudmusic.module.reactnative.commonmodules.CommonCacheModule
import com.sankuai.waimai.router.core.UriRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp
import start.loginAccount
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * On an RN page, the JS side's calls get their real answers: NERCTAppContextModule's constants
 * describe the page, NERCTNativeCacheModule holds the bundle version the page stored, an RPC
 * message sent through NERCTNativeRPCModule.dispatchJson is routed by the page to its handler,
 * whose answer comes back to JS as an NERCTNativeRPCResult event, and RTNDynamicBundle.dynamicImport
 * fetches a split chunk and resolves its promise.
 */
@RunWith(RobolectricTestRunner::class)
class RnNativeModulesTest {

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
    fun modulesAnswerTheJsSide() {
        val app = RuntimeEnvironment.getApplication()
        val userId = loginAccount(server, "13800000650")
        val js = "AppRegistry.registerComponent(\"mall\", () => () => null);\n".toByteArray()
        // A split chunk on the CDN (a zip holding the chunk under the url's name) that the bundle's dynamic.json names.
        val chunk = "global.cart = 1;\n".toByteArray()
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("cart")); it.write(chunk) }
        }.toByteArray()
        val chunkUrl = RnCacheRoutes.publishFile(server, "mall@index/chunks/cart.zip", zip)
        val dynamic = JSONObject().put("cart", JSONObject().put("downloadUrl", chunkUrl).put("md5", RnCacheRoutes.md5(zip)))
        val tar = RnCacheRoutes.pack(linkedMapOf("mall@index.bundle" to js, "app.json" to "{}".toByteArray(),
            "dynamic.json" to dynamic.toString().toByteArray()))
        RnCacheRoutes.publish(server, "mall@index", "7", tar, null, RnCacheRoutes.md5(js), false, false)

        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/rnpage/main?component=mall&pageName=shop")))
        shadowOf(Looper.getMainLooper()).idle()
        val activity = Robolectric.buildActivity(MoyiRNActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        var context: ReactContext? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            context = find(activity.window.decorView)?.reactInstanceManager?.currentReactContext
            if (context != null) break
            Thread.sleep(50)
        }
        assertNotNull("the page made no React context", context)
        val catalyst = context!!.catalystInstance

        // A FenlaNex video view whose src the JS side has not set yet (null) is created.
        val fabric = UIManagerHelper.getUIManager(context, UIManagerType.FABRIC) as FabricUIManager
        assertNotNull(fabric.createView(9001, "FenlaNex", Arguments.createMap().apply { putNull("src") }))
        // A texture view holding its own player takes a volume and is released.
        object : FenlaNexTextureView(activity) {}.apply { setVolume(0.5f); release() }

        // Context constants describe this page.
        val constants = (catalyst.getNativeModule("NERCTAppContextModule") as BaseJavaModule).constants!!
        assertEquals("mall", constants["component"])
        assertEquals("shop", constants["pageName"])
        assertEquals(app.packageName, constants["bundleId"])
        // The cache holds the bundle version the page stored in it.
        assertEquals("7", (catalyst.getNativeModule("NERCTNativeCacheModule") as CommonCacheModule).getBundleVersion())

        // An RPC message goes through the page to the user module's handler; its answer is emitted to JS.
        catalyst.callNativeMethod("NERCTNativeRPCModule", "dispatchJson",
            """{"module":"user","method":"info","params":{},"_meta":{"seq":5}}""")
        var answer: String? = null
        for (i in 0 until 40) {
            shadowOf(Looper.getMainLooper()).idle()
            answer = catalyst.recentJSCalls.lastOrNull { it.method == "emit" && it.args[0] == "NERCTNativeRPCResult" }?.args?.get(1)?.toString()
            if (answer != null) break
            Thread.sleep(50)
        }
        assertNotNull("no NERCTNativeRPCResult for the user.info message", answer)
        assertTrue(answer, answer!!.contains("seq=5.0") && answer.contains("isLogin=true") && answer.contains("userId=$userId"))

        // A split chunk named in the bundle's dynamic.json is fetched and loaded; the promise resolves.
        val promise = catalyst.callNativeMethod("RTNDynamicBundle", "dynamicImport", "cart") as PromiseImpl
        for (i in 0 until 40) {
            shadowOf(Looper.getMainLooper()).idle()
            if (promise.isSettled) break
            Thread.sleep(50)
        }
        assertTrue("dynamicImport: ${promise.errorCode} ${promise.errorMessage}", promise.isResolved)
        val chunkFile = File(app.filesDir, "rn/modules/mall@index/cart.hbc")
        assertEquals(chunkFile.absolutePath, catalyst.loadedScripts.last())
        assertArrayEquals(chunk, chunkFile.readBytes())
    }

    private fun find(v: View): ReactRootView? {
        if (v is ReactRootView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
}

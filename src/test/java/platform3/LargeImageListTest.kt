/*
 * Uploads a 1600×1200 PNG to the local server by HTTP PUT, sets it as the account's avatar and
 * opens the main screen on the My tab (page 2). It then keeps routing to the large-image list
 * until its RecyclerView has rows, and checks the single row's texts. Native graphics mode makes
 * Robolectric decode real bitmaps, so the image keeps its true size.
 */
package platform3

import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.MainActivity
import com.netease.cheers.app.LoadingActivity
import com.netease.live.image.opt.detect.page.LargeImageListActivity
import com.sankuai.waimai.router.core.UriRequest
import image2.VelvoRixIds
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import person.waitUntil
import start.launchApp
import start.loginAccount

/**
 * An avatar far wider than the screen, loaded by the app into the My tab's header, is listed on
 * the "Large images" debug page (largeimage://li/large/image/list) with its url and size.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class LargeImageListTest {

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
    fun oversizedAvatarIsListed() {
        val app = RuntimeEnvironment.getApplication()
        val userId = loginAccount(server, "13800001100")
        // The url lies on the local server under this user's id, so the app's image loading
        // fetches the uploaded bytes from there.
        val url = "http://${server.host()}/oss/laike/avatar/$userId.png"
        // Uploaded before the account points at it and before the app opens, so the header's first
        // load already finds the image.
        put(url, png(1600, 1200))
        // Changed directly in the server's state; the app reads it when the screens load.
        server.state().account(userId).avatarImgUrl = url
        shadowOf(app).clearNextStartedActivities()

        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        main.findViewById<ViewPager2>(com.netease.laike.R.id.viewPager)!!.setCurrentItem(2, false)

        var list: LargeImageListActivity? = null
        // The list may stay empty until the avatar has loaded, so each round clears the queue,
        // routes again and builds a fresh LargeImageListActivity. A round with no started intent
        // returns false and is retried.
        waitUntil("the large-image page does not list the avatar") {
            shadowOf(app).clearNextStartedActivities()
            KRouter.route(UriRequest(main, Uri.parse("largeimage://li/large/image/list")))
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(app).nextStartedActivity ?: return@waitUntil false
            list = Robolectric.buildActivity(LargeImageListActivity::class.java, intent).setup().get()
            (list!!.findViewById<RecyclerView>(VelvoRixIds.imageRv)!!.adapter?.itemCount ?: 0) > 0
        }
        val rv = list!!.findViewById<RecyclerView>(VelvoRixIds.imageRv)!!
        // Exactly one entry: no other image the screens loaded is listed beside the avatar.
        assertEquals(1, rv.adapter!!.itemCount)
        // Lets the adapter bind its rows before their texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        val row = texts(rv).joinToString("\n")
        // The row must hold both the url and the size exactly as png was asked for, 1600 by 1200.
        assertTrue(row, "url=$url" in row && "width=1600, height=1200" in row)
    }

    private fun texts(v: android.view.View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Fills an RGB image with one colour pixel by pixel (1600×1200 gives 1,920,000 setRGB calls)
     * and encodes it as PNG through ImageIO.
     */
    private fun png(w: Int, h: Int): ByteArray {
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until w) for (y in 0 until h) img.setRGB(x, y, 0x3366CC)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    /**
     * Sends the bytes with PUT and an Authorization header. Any response other than 200 fails
     * here, not later at the list check.
     */
    private fun put(url: String, bytes: ByteArray) {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "PUT"
        c.doOutput = true
        c.setRequestProperty("Authorization", "OSS test")
        c.outputStream.use { it.write(bytes) }
        assertEquals(200, c.responseCode)
    }
}

/*
 * Checks the browser's save action under Robolectric, against a local backend started and stopped
 * around each test. The test first uploads bytes with a PUT, routes to the browser and builds it
 * from the queued intent. It prepares the shadow content resolver so the gallery write lands in a
 * byte stream, and clicks the title bar's last child. It then polls the toast and checks the
 * single MediaStore insert and the bytes written.
 */
package media

import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appcommon.browser.CommonIndexTitleImageBrowser
import com.netease.appservice.router.KRouter
import com.netease.laike.R
import com.sankuai.waimai.router.core.UriRequest
import imagebrowser.ImageBrowserParams
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.launchApp

/**
 * The titled image browser (laike://nlk/commonindex/browser with the save title, as a chat image
 * opens it) shows a picture from the object store; its save icon downloads the picture and writes
 * it into the gallery (MediaStore, DCIM/Laike).
 */
@RunWith(RobolectricTestRunner::class)
class BrowsedImageSaveTest {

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
    fun saveIconPutsTheImageInTheGallery() {
        val app = RuntimeEnvironment.getApplication()
        // A picture someone uploaded.
        val picture = ByteArray(3000) { (it * 7).toByte() }
        // The same URL serves both the upload and the browser's download.
        val url = "http://${server.host()}/oss/laike/chat/photo.jpg"
        (URL(url).openConnection() as HttpURLConnection).run {
            requestMethod = "PUT"; doOutput = true; setRequestProperty("Authorization", "OSS test")
            outputStream.use { it.write(picture) }
            // check throws unless the store accepted the PUT.
            check(responseCode == 200)
        }
        // Clearing the queue makes nextStartedActivity below return the browser's intent.
        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/commonindex/browser"))
            .putExtra("title_type", "type_title_and_save")
            .putExtra("extra_show_image", ImageBrowserParams.open(listOf(url))))
        shadowOf(Looper.getMainLooper()).idle()
        val browser = Robolectric.buildActivity(CommonIndexTitleImageBrowser::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The gallery row the browser inserts is the first (id 1); its bytes land here.
        val gallery = ByteArrayOutputStream()
        val resolver = shadowOf(browser.contentResolver)
        resolver.setNextDatabaseIdForInserts(0)
        // The stream is registered before the click, so the browser's write to the inserted row
        // goes into gallery.
        resolver.registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), gallery)
        val title = browser.findViewById<ViewGroup>(R.id.titleLayout)!!
        // Spaces are stripped so the check holds whether the counter is spaced or not; one image
        // gives "1/1".
        assertEquals("1/1", (browser.findViewById<TextView>(R.id.titleView)!!).text.toString().filter { it != ' ' })

        // A second of virtual time lets delayed work posted during setup run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The save icon is taken to be the title layout's last child.
        title.getChildAt(title.childCount - 1).performClick()
        val saved = app.getString(R.string.saveSuccess)
        // Unlike a throwing wait, this loop just stops at 10 seconds, and assertEquals below
        // reports which toast was shown.
        val deadline = System.currentTimeMillis() + 10_000
        while (toast() != saved && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(saved, toast())
        // single() requires exactly one insert.
        val row = resolver.insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.uri)
        assertEquals("DCIM/Laike", row.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        // The bytes are not a real image, so equality shows they were written unchanged.
        assertArrayEquals(picture, gallery.toByteArray())
    }

    /** The text the latest toast shows (the app's toasts carry their own view). */
    private fun toast(): String? = ShadowToast.getLatestToast()?.view?.let { texts(it).firstOrNull() }

    /**
     * Depth-first collection of every TextView's text in child order.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}

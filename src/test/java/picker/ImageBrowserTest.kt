/*
 * Checks the image browser route under Robolectric by opening it with two image urls and
 * inspecting the screen it starts. Each test starts a local backend, points the API host property
 * at it, initialises domains and boots the app. The test then routes a request carrying the
 * parameters, builds the activity the router started and searches its view tree. The recursive
 * find helper locates the pager, and with a predicate that always answers false it visits every
 * TextView to collect its text.
 */
package picker

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import app.ServiceFacade
import backend.BackendServer
import com.netease.appservice.router.RouterLinks
import com.netease.cloudmusic.core.router.IRouter
import com.netease.cloudmusic.core.router.RouterRequest
import imagebrowser.ImageBrowserParams
import com.netease.appcommon.picker.BaeImageBrowserActivity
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

/**
 * The image browser route (image/browser) opened with two image urls pages through both, on the
 * first one.
 */
@RunWith(RobolectricTestRunner::class)
class ImageBrowserTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        start.launchApp()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun browserShowsGivenImages() {
        val app = RuntimeEnvironment.getApplication()
        // Drops any starts recorded earlier, for example during setUp, so nextStartedActivity
        // below returns the intent this route produced.
        shadowOf(app).clearNextStartedActivities()
        // As a web page's browseImage call opens it.
        val params = ImageBrowserParams.open(listOf("https://img.example/a.jpg", "https://img.example/b.jpg"))
        RouterRequest(app, RouterLinks.RouterUris.getUri(listOf("image/browser")))
            .putExtra("extra_show_image", params)
            .start(ServiceFacade.getService(IRouter::class.java))
        val next = shadowOf(app).nextStartedActivity
        // setup() runs create, start, post-create, resume and visible. The main looper is then
        // idled so posted work runs before the views are read.
        val browser = Robolectric.buildActivity(BaeImageBrowserActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val pager = find(browser.window.decorView) { it is ViewPager2 } as ViewPager2
        assertEquals(2, pager.adapter?.itemCount)
        assertEquals(0, pager.currentItem)
        val texts = mutableListOf<String>()
        // The predicate records each TextView's text and returns false, so find never stops early
        // and walks the whole tree. Its result is discarded.
        find(browser.window.decorView) { if (it is TextView) texts.add(it.text.toString()); false }
        // Passing the collected texts as the message shows what the screen did contain if no
        // indicator reads 1/2.
        assertTrue(texts.toString(), texts.any { it.contains("1/2") })
    }

    /**
     * Searches depth first and pre-order: a view is tested before its children, and the first
     * match in child order wins. Returns null when nothing matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }
}

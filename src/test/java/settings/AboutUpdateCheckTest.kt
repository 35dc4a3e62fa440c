package settings

import android.net.Uri
import android.os.Looper
import android.view.View
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.prefs3.AppPrefs
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.profile.setting.MineAppSettingAboutActivity
import com.netease.laike.R
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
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
import start.loginAccount
import java.time.Duration

/**
 * A logged-in user of a non-Google build opens laike://nlk/setting/about: the page asks the backend
 * for the latest build, which is the installed one, so no update badge shows; tapping "Check for
 * updates" asks again and tells the user they have the latest version.
 */
@RunWith(RobolectricTestRunner::class)
class AboutUpdateCheckTest {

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

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(50)
        }
    }

    private fun textIn(v: View): String? = when (v) {
        is android.widget.TextView -> v.text.toString()
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { textIn(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun updateCheckAnswersLatestVersion() {
        val app = RuntimeEnvironment.getApplication()
        loginAccount(server, "13800000172")
        // The debug switch of the developer page: a build that updates in-app, not through Play.
        AppPrefs.put("mock_google_version", false)
        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/setting/about")))
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MineAppSettingAboutActivity::class.java.name, next.component?.className)
        val page = Robolectric.buildActivity(MineAppSettingAboutActivity::class.java, next).setup().get()
        waitFor { server.settings().updateChecks() >= 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, server.settings().updateChecks())
        // The row's new-version badge stays hidden.
        val checkRow = page.findViewById<android.view.ViewGroup>(R.id.checkUpdateLayout)!!
        assertEquals(View.GONE, checkRow.getChildAt(1).visibility)

        ShadowToast.reset()
        checkRow.performClick()
        waitFor { ShadowToast.shownToastCount() > 0 }
        assertEquals(2, server.settings().updateChecks())
        // The app's toast view holds the text.
        val toastView = ShadowToast.getLatestToast().view!!
        assertEquals(app.getString(R.string.the_latest_version), textIn(toastView))
        // The answered build is kept in the update prefs: the installed 1.0.0.
        val saved = app.getSharedPreferences("UpdateInfo", android.content.Context.MODE_PRIVATE)
        assertEquals(1, saved.getInt("versionCode", 0))
        assertEquals("1.0.0", saved.getString("versionName", null))
    }
}

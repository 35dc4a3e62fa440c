/*
 * Logs an account in, routes the language link and builds the started activity by hand, then finds
 * rows by the names in Language.map.itemsView. It checks the current language's check mark, clicks
 * the first other language's row and polls until Language.language changes. Afterwards the
 * server's account, Language.language, the login profile and the resources' first locale must all
 * agree, and the page must be finishing.
 */
package settings

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.login4.LoginManager
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.language.Language
import com.netease.appservice.router.KRouter
import com.netease.cheers.profile.setting.language.MineLanguageSettingActivity
import com.netease.cloudmusic.live.language.toLanguageValue
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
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
import java.time.Duration

/**
 * A logged-in user opens laike://nlk/setting/language, where the current language's row is checked,
 * and taps another language: the backend
 * stores it for the account, the app switches to it (profile, app language, resources locale) and
 * the open page recreates itself in the new language.
 */
@RunWith(RobolectricTestRunner::class)
class LanguageChangeTest {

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

    /**
     * Depth-first search for the first TextView with exactly this text; null when there is none.
     */
    private fun findText(v: View, text: String): TextView? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun choosingALanguageIsSavedAndApplied() {
        val app = RuntimeEnvironment.getApplication()
        val userId = loginAccount(server, "13800000171")
        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/setting/language")))
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MineLanguageSettingActivity::class.java.name, next.component?.className)
        val page = Robolectric.buildActivity(MineLanguageSettingActivity::class.java, next).setup().get()
        // A second of looper time lets the page load and lay out its rows, which the size check
        // below needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The current language's row shows its check mark (the row's first indicator).
        val current = findText(page.window.decorView, Language.map.itemsView.first { it.android == Language.language }.name)
        // Index 1 of the name's parent is taken as the mark, so the row layout must place the mark
        // right after the name.
        val mark = (current!!.parent as ViewGroup).getChildAt(1)
        // isShown only checks visibility up the tree; the size checks make sure the mark was laid
        // out.
        assertTrue(mark.isShown && mark.width > 0 && mark.height > 0)
        // first throws when every item is the current language.
        val chosen = Language.map.itemsView.first { it.android != Language.language }
        val row = findText(page.window.decorView, chosen.name)
        assertNotNull("no row for ${chosen.name}", row)
        (row!!.parent as View).performClick()
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (Language.language == chosen.android) break
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()

        // The server keeps the value that toLanguageValue maps the android tag to, not the tag
        // itself.
        assertEquals(Language.map.toLanguageValue(chosen.android), server.state().account(userId).language)
        assertEquals(chosen.android, Language.language)
        // The profile holds the android tag, like Language.language.
        assertEquals(chosen.android, LoginManager.getProfile()?.language)
        // The app's resources now use the chosen locale; the open page recreates itself for it.
        assertEquals(java.util.Locale.forLanguageTag(chosen.android), app.resources.configuration.locales[0])
        assertTrue(page.isFinishing)
    }
}

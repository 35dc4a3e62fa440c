/*
 * Checks the app settings page reached through the router: the expected rows are shown, and the
 * language and report rows start the right pages. The test logs in, routes the settings URI and
 * builds MineAppSettingActivity from the recorded intent. It collects every TextView under the
 * window to check the labels. To tap a row it climbs from the label up to the RecyclerView's
 * direct child, which is the list item, and after each tap it reads the next recorded activity
 * start.
 */
package settings

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appcommon.webview.WebViewActivity
import com.netease.appservice.router.KRouter
import com.netease.cheers.profile.setting.MineAppSettingActivity
import com.netease.cheers.profile.setting.language.MineLanguageSettingActivity
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import person.toastShown
import start.launchApp
import start.loginAccount
import java.time.Duration

/**
 * A logged-in user opens laike://nlk/app/setting: the settings rows show above the sign-out button,
 * tapping the language row opens the language page and "Report a problem" the feedback form page.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsListTest {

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
     * Flattens the view tree depth-first into its TextViews. A ViewGroup contributes only what its
     * children contribute, and any other view contributes itself when it is a TextView.
     */
    private fun texts(v: View): List<TextView> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull(v as? TextView)

    @Test
    fun settingsRowsOpenTheirPages() {
        val app = RuntimeEnvironment.getApplication()
        loginAccount(server, "13800000173")
        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/app/setting")))
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MineAppSettingActivity::class.java.name, next.component?.className)
        val page = Robolectric.buildActivity(MineAppSettingActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val shown = texts(page.window.decorView).map { it.text.toString() }
        for (row in listOf("Account and security", "Language", "About", "Sign out")) {
            // The failure message lists every shown text, so a missing row can be compared with
            // what the page displayed.
            assertTrue("$row missing from $shown", row in shown)
        }
        // The views are collected again rather than taken from shown, because shown holds only
        // strings and the view itself is needed to climb to its row.
        val language = texts(page.window.decorView).first { it.text.toString() == "Language" }
        var row: View = language
        // Stops at the RecyclerView's direct child, the list item. If the label is not inside a
        // RecyclerView, the climb eventually reaches a parent that is not a View and the cast
        // throws.
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the started class is checked. The language page itself is not built.
        assertEquals(MineLanguageSettingActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)

        // "Report a problem" opens the feedback form page: its link key has a URL.
        var report: View = texts(page.window.decorView).first { it.text.toString() == "Report a problem" }
        // Same climb as for the language row: from the label up to its list item.
        while (report.parent !is androidx.recyclerview.widget.RecyclerView) report = report.parent as View
        report.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web?.component?.className)
        // The started intent's action carries the page address here, so the feedback form path is
        // searched for in it. !! fails the test when the action is null.
        assertTrue("feedback page url: ${web.action}", web.action!!.contains("/feedback/form"))
        // The exact toast text is checked as well as the started page, so both the navigation and
        // the absence of that message are required.
        assertFalse("a link key had no URL", toastShown("没有找到默认文件配置，请确认已在后台配置"))
    }
}

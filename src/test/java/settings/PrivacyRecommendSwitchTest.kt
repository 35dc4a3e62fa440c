/*
 * Checks that turning off personalized recommendations on the privacy page goes through a confirm
 * dialog, reaches the backend and leaves the switch off. The test routes the privacy URI through
 * KRouter and checks that it started PrivacySettingsActivity. Robolectric only records started
 * activities, so the test then builds that activity from the captured intent. It taps the first
 * switch and presses the dialog's confirm text, then polls the server's stored setting for the
 * account before asserting both server state and switch state.
 */
package settings

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.profile.setting.PrivacySettingsActivity
import com.netease.laike.R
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
import org.robolectric.shadows.ShadowDialog
import start.launchApp
import start.loginAccount
import java.time.Duration

/**
 * A logged-in user opens laike://nlk/local/settings/privacy, turns personalized recommendations
 * off and confirms: the backend keeps the switch off for the account and the switch shows off.
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyRecommendSwitchTest {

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
     * Generic depth-first search that returns the first matching view cast to T. The unchecked
     * cast holds only when match accepts nothing but T instances, which each call here ensures by
     * testing the type.
     */
    private fun <T : View> find(v: View, match: (View) -> Boolean): T? {
        @Suppress("UNCHECKED_CAST")
        if (match(v)) return v as T
        if (v is ViewGroup) for (i in 0 until v.childCount) find<T>(v.getChildAt(i), match)?.let { return it }
        return null
    }

    @Test
    fun turningRecommendationsOffIsSaved() {
        val app = RuntimeEnvironment.getApplication()
        val userId = loginAccount(server, "13800000175")
        // Drops starts recorded earlier, such as those from launchApp, so nextStartedActivity
        // below returns the one the route produced.
        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/local/settings/privacy")))
        // Runs everything the route posted to the main looper until the queue is empty.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(PrivacySettingsActivity::class.java.name, next.component?.className)
        val page = Robolectric.buildActivity(PrivacySettingsActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // Takes the first CompoundButton in view order anywhere under the window, so the
        // recommendation switch must be the first one laid out.
        val switch = find<CompoundButton>(page.window.decorView) { it is CompoundButton }!!
        assertTrue(switch.isChecked)
        switch.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val confirm = app.getString(R.string.confirm)
        // The confirm button is matched by the R.string.confirm text inside the latest dialog's
        // window, not by id. Either !! fails the test when there is no dialog window or no view
        // with that text.
        find<TextView>(ShadowDialog.getLatestDialog().window!!.decorView) { it is TextView && it.text.toString() == confirm }!!
            .performClick()
        // Polls for up to 50 rounds. Each round advances the looper 100 ms, checks the server,
        // then sleeps 50 ms of real time. That allows at most 5 s of looper time and 2.5 s of real
        // sleep, and the loop stops as soon as the server reports the setting off.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (!server.settings().recommendOpen(userId)) break
            Thread.sleep(50)
        }
        // One more second of looper time, so any UI update posted after the response runs before
        // the switch is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // Checked again after the loop, because the loop ends silently when its rounds run out.
        assertFalse(server.settings().recommendOpen(userId))
        assertFalse(switch.isChecked)
    }
}

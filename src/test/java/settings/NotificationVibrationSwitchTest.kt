/*
 * Checks that the new-message settings page stores its vibration and in-app notification switches
 * in the user config preferences, and that the switches show the change. setUp starts a backend
 * server on a free port, points the app's API host at it through a system property, then launches
 * the app. The test logs an account in, builds the page directly, finds the two switches by their
 * row labels and taps each. It lets the main looper run after every step, so click handlers and
 * posted work finish before the preferences are read.
 */
package settings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import app.util4.SharedPreferenceProvider
import backend.BackendServer
import com.netease.cheers.profile.setting.MineAppSettingNotificationVibrationActivity
import org.junit.After
import org.junit.Assert.assertFalse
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
 * A logged-in user opens the new-message settings page, turns vibration on and in-app
 * notifications off: both are kept in the user config preferences and the switches show it.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationVibrationSwitchTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own server, which
     * setUp starts and tearDown stops.
     */
    private val server = BackendServer()

    @Before
    fun setUp() {
        // Port 0 lets the server pick a free port. The chosen host is read back on the next line,
        // so start must come first.
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        launchApp()
    }

    @After
    fun tearDown() {
        // System properties are JVM-wide, so the host is cleared to keep a later test class from
        // pointing at this stopped server.
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    /** The switch in the row labelled [label]. */
    private fun switchOf(root: View, label: String): CompoundButton {
        // Depth-first, pre-order search: returns the first view, root included, for which match
        // holds, or null if none does.
        fun find(v: View, match: (View) -> Boolean): View? {
            if (match(v)) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
            return null
        }
        // A row is the first ViewGroup with two kinds of direct child: a TextView whose text
        // equals label and that is not a CompoundButton, and some CompoundButton. The exclusion is
        // needed because a switch is itself a TextView subclass and its own text could match. !!
        // fails the test when no such row exists.
        val row = find(root) { v -> v is ViewGroup && (0 until v.childCount).any { (v.getChildAt(it) as? TextView)?.text?.toString() == label && v.getChildAt(it) !is CompoundButton } && (0 until v.childCount).any { v.getChildAt(it) is CompoundButton } }!!
        // The row has a CompoundButton as a direct child, so this search always finds one and the
        // cast cannot meet null.
        return find(row) { it is CompoundButton } as CompoundButton
    }

    @Test
    fun switchesAreKeptInPrefs() {
        val app = RuntimeEnvironment.getApplication()
        loginAccount(server, "13800000176")
        val page = Robolectric.buildActivity(MineAppSettingNotificationVibrationActivity::class.java,
            Intent(app, MineAppSettingNotificationVibrationActivity::class.java)).setup().get()
        // Advances the paused main looper by one second, so work the page posted during creation
        // runs before the switches are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val root = page.window.decorView
        val vibration = switchOf(root, "Vibration")
        val notification = switchOf(root, "In-app notifications")
        assertFalse(vibration.isChecked)
        assertTrue(notification.isChecked)

        // performClick toggles the checked state and fires the listener. Idling after each tap
        // lets posted work finish before the next tap.
        vibration.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        notification.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val prefs = SharedPreferenceProvider.getNamedPreferences("SP_USER_CONFIG")
        // Each default passed to getBoolean is the opposite of the expected value, so a missing
        // key fails the assertion instead of passing by default.
        assertTrue(prefs.getBoolean("KEY_USER_MESSAGE_VIBRATION", false))
        assertFalse(prefs.getBoolean("KEY_INAPP_NOTIFICATION", true))
        assertTrue(vibration.isChecked)
        assertFalse(notification.isChecked)
    }
}

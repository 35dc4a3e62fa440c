/*
 * Makes a home activity and a counter receiver resolvable under one launcher package, launches the
 * app and logs in. It then pauses and stops the login screen to put the app in the background. A
 * push event broadcast follows. The test polls the recorded broadcasts for counter intents that
 * name this app's package, reading each COUNT extra, or -1 when absent. It stops once a count of 1
 * appears and then requires the last count to be 1.
 */
package platform

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appcommon.push.ICheersPushService
import com.netease.cheers.user.page.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
 * With ADW as the home launcher, a push event arriving while the signed-in app is in the background
 * sets the icon's count through ADW's own counter broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherBadgeCountTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun pushInBackgroundSetsAdwBadge() {
        val app = RuntimeEnvironment.getApplication()
        val pm = shadowOf(app.packageManager)
        // The home resolve entry names the launcher package whose counter action the badge is
        // expected to use.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.adw.launcher"; name = "org.adw.launcher.Launcher" } })
        pm.addResolveInfoForIntent(Intent("org.adw.launcher.counter.SEND"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.adw.launcher"; name = "org.adw.launcher.CounterReceiver" } })

        launchApp()
        // Built from the intent the launch started, giving the activity that is later paused and
        // stopped.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        loginAccount(server, "13800001300")
        // The user leaves the app (home button): its screen pauses and stops.
        login.pause().stop()
        // Advances looper time eleven seconds after leaving, so delayed work posted on going to
        // the background runs before the push arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))

        app.sendBroadcast(Intent(ICheersPushService.RECEIVE_PUSH_EVENT))
        // Coming to the foreground earlier cleared the badge (count 0); the push sets it to 1.
        fun counts() = shadowOf(app).broadcastIntents
            .filter { it.action == "org.adw.launcher.counter.SEND" && it.getStringExtra("PNAME") == app.packageName }
            .map { it.getIntExtra("COUNT", -1) }
        // Up to 100 rounds of idle plus a 50 ms sleep. An earlier clear may have sent 0, so the
        // loop waits for a 1, not just any counter broadcast.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (1 in counts()) break
            Thread.sleep(50)
        }
        // Using last() means a different count sent after the 1 would fail the test. It throws if
        // no counter broadcast was sent at all.
        assertEquals(1, counts().last())
    }
}

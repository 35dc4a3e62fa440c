/*
 * Checks the home tab's pull-to-refresh end to end. The test logs in with no other user present
 * and passes through LoadingActivity to a visible MainActivity. It waits for the first
 * SubHomeFragment page (position 0) with a view, then for its empty-state text. It then adds a
 * normal account, turns on real view animations and drags the refresh layout down with synthetic
 * touch events. Frames are drawn so the spinner can settle, and the test waits until the new
 * nickname appears without the empty text.
 */
package home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import backend.State
import com.netease.cheers.MainActivity
import com.netease.cheers.app.LoadingActivity
import com.netease.cheers.home.impl.HomeFragment
import com.netease.cheers.home.impl.SubHomeFragment
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowView
import java.time.Duration
import start.launchApp
import start.loginAccount

/**
 * With no other user on the backend the home tab shows its empty state; a user who signs up
 * afterwards appears once the list is pulled down to refresh.
 */
@RunWith(RobolectricTestRunner::class)
class HomeRefreshTest {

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
    fun emptyListThenPullToRefreshShowsNewUser() {
        val app = RuntimeEnvironment.getApplication()
        loginAccount(server, "13800000350")
        shadowOf(app).clearNextStartedActivities()
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // visible() attaches the window, so views get a size and can be touched and drawn.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().visible().get()

        val home = waitFor { main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull() }
        val page = waitFor {
            // A page counts only once its view exists. Position 0 picks the first tab's page among
            // the child fragments.
            home.childFragmentManager.fragments.filterIsInstance<SubHomeFragment>()
                .firstOrNull { it.arguments?.getInt("position") == 0 && it.view != null }
        }
        val refresh = page.requireView().findViewById<SwipeRefreshLayout>(com.netease.laike.R.id.refreshLayout)!!
        // The empty-state text shows that the list loaded with no one in it before the new account
        // is created.
        waitFor { texts(refresh).takeIf { "Nothing here yet" in it } }

        server.state().createAccount().apply {
            nickname = "Nora Newcomer"
            status = State.STATUS_NORMAL
        }
        // The spinner reports the pull when its settle animation ends (View.onAnimationEnd), which
        // only real view animations call.
        ShadowView.setUseRealViewAnimations(true)
        pullDown(refresh)
        val shown = waitFor { texts(refresh).takeIf { "Nora Newcomer" in it } }
        // The empty-state text must be gone once the new user is listed.
        assertFalse(shown.contains("Nothing here yet"))
    }

    /** A finger dragging the list down by half the screen and letting go. */
    private fun pullDown(view: View) {
        // One down time is used for the whole gesture, since every event of one gesture shares it.
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        fun send(action: Int, y: Float) {
            // Meta state is 0. Each event is dispatched to the refresh layout, recycled and
            // followed by an idle, so the layout handles it before the next event.
            val e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
            shadowOf(Looper.getMainLooper()).idle()
        }
        send(MotionEvent.ACTION_DOWN, 10f)
        // 20 moves of 60 px from y=10 reach y=1210, a 1200 px drag, and the up event is sent at
        // that same point.
        for (step in 1..20) send(MotionEvent.ACTION_MOVE, 10f + step * 60f)
        send(MotionEvent.ACTION_UP, 1210f)
        // The spinner settles (a view animation, run as the window is drawn) before the page is
        // told to refresh: frames are drawn as the screen would.
        val frame = Canvas(Bitmap.createBitmap(view.rootView.width, view.rootView.height, Bitmap.Config.ARGB_8888))
        // mAttachInfo and its mDrawingTime are reached by reflection. The drawing time is set to
        // the current uptime before each draw, so view animations see time moving.
        val attachInfo = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(view)
        val drawingTime = attachInfo.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }
        // Draws 60 frames with 16 ms of looper time each, about 0.96 s in all.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            drawingTime.setLong(attachInfo, SystemClock.uptimeMillis())
            view.rootView.draw(frame)
        }
    }

    /**
     * Idles the main looper and tries value, sleeping 20 ms between tries. Throws AssertionError
     * after 10 s of wall-clock time.
     */
    private fun <T : Any> waitFor(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting")
            Thread.sleep(20)
        }
    }

    /**
     * Collects every TextView's text in depth-first order. Other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

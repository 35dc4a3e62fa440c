/*
 * Checks the demo video screen's controls by putting a java.lang.reflect.Proxy that implements
 * VideoPlayer into the screen's VideoPlayManager, then recording the calls that reach it. The
 * proxy reports the video as live, prepared and playing, with a duration of 120000 ms. So a tap on
 * the play button is read as a pause, and a seek bar position is scaled against that duration.
 * Recorded calls are queued in order, so each assertion takes the next one.
 */
package media2

import android.app.Application
import android.widget.SeekBar
import app.AppContext
import app.video.VideoPlayer
import com.netease.cloudmusic.video.demo.videoplay.DemoVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import video.player.VideoPlayManager
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * On the demo video screen with a 120 s video playing, tapping the play button pauses it, and
 * releasing the seek bar at 250 of 1000 seeks to 30000 ms.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@Suppress("DEPRECATION")
class DemoVideoPlaybackTest {

    @Test
    fun playButtonPausesAndSeekBarSeeks() {
        if (!AppContext.getInstance().isReady()) {
            AppContext.getInstance().attachBaseContext(RuntimeEnvironment.getApplication())
        }
        val activity = Robolectric.buildActivity(DemoVideoActivity::class.java).setup().get()
        val calls = LinkedBlockingQueue<String>()
        // The order of the cases matters: the named queries come first, so isPlaying answers true
        // before the general Boolean rule would answer false. Any other method is queued as its
        // name followed by its argument list, and it returns null.
        val player = Proxy.newProxyInstance(VideoPlayer::class.java.classLoader, arrayOf(VideoPlayer::class.java)) { _, m, args ->
            when {
                m.name in setOf("isLive", "isPrepared", "isPlaying") -> true
                m.name == "getDuration" -> 120_000
                m.returnType == Boolean::class.javaPrimitiveType -> false
                m.returnType == Int::class.javaPrimitiveType -> 0
                else -> { calls += m.name + (args?.toList() ?: ""); null }
            }
        }
        // remotePlayer is private, so it is set through reflection on the manager behind the built
        // activity's texture view. This replaces the player the manager held.
        VideoPlayManager::class.java.getDeclaredField("remotePlayer").apply { isAccessible = true }
            .set(activity.textureView!!.getPlayManager(), player)

        activity.playStateText!!.performClick()
        // poll gives up after 5 s and returns null, so a missing pause fails the assertion instead
        // of hanging the test.
        assertEquals("pause[true]", calls.poll(5, TimeUnit.SECONDS))

        val bar = activity.seekBar!!
        // Setting progress from code does not call onStopTrackingTouch, so the listener is read
        // from SeekBar's private field and called directly. A position of 250 out of 1000 on a
        // 120000 ms video gives 120000 × 250 / 1000 = 30000.
        bar.progress = 250
        (SeekBar::class.java.getDeclaredField("mOnSeekBarChangeListener").apply { isAccessible = true }
            .get(bar) as SeekBar.OnSeekBarChangeListener).onStopTrackingTouch(bar)
        assertEquals("seekTo[30000]", calls.poll(5, TimeUnit.SECONDS))
    }
}

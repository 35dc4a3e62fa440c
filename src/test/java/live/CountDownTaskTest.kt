/*
 * Runs a CountDownBase of 3000 ms through a new TimerCenterManager on the paused main looper,
 * advances the looper 2.5 s and logs each tick and the finish. AppContext is attached to the
 * Robolectric application only when it is not ready yet, since this test runs with a plain
 * Application.
 */
package live

import android.app.Application
import android.os.Looper
import app.AppContext
import com.velvavex.cloudmusic.live.timer.TimerCenterManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import timer.CountDownBase
import java.time.Duration

/**
 * A 3 s countdown started through TimerCenterManager ticks every second with the seconds left:
 * 3, 2 and 1 within its first 2.5 s.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CountDownTaskTest {

    @Test
    fun countdownTicksItsSecondsLeft() {
        if (!AppContext.getInstance().isReady()) {
            AppContext.getInstance().attachBaseContext(RuntimeEnvironment.getApplication())
        }
        val log = ArrayList<String>()
        val task = object : CountDownBase(3_000L) {
            override fun onTick(totalSeconds: Int, secondsLeft: Int) { log += "tick $secondsLeft" }
            override fun onFinish() { log += "finish" }
        }
        val manager = TimerCenterManager()
        manager.startTask(task)
        // 2.5 s stays short of the 3 s end, so no "finish" is expected in the log; destroy runs
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_500))
        manager.destroy()
        assertEquals(listOf("tick 3", "tick 2", "tick 1"), log)
    }
}

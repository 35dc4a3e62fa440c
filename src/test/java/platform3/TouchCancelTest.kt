package platform3

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.pelvidex.core.BarDragListener
import com.netease.cloudmusic.letterIndex.LetterIndexBar
import com.netease.cloudmusic.pelvidex.TopBarFloatingFrameLayout
import letter.LetterHolder
import listener.IndexListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A parent taking a gesture over sends the view ACTION_CANCEL: the letter bar then ends the touch
 * as on a release, and the floating top bar adds neither a cancelled drag nor a tap's small move
 * to the next drag it reports.
 */
@RunWith(RobolectricTestRunner::class)
class TouchCancelTest {

    private fun send(v: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    @Test
    fun cancelEndsTheGesture() {
        val app = RuntimeEnvironment.getApplication()

        var finished = 0
        val bar = LetterIndexBar<LetterHolder>(app)
        bar.setIndexListener(object : IndexListener {
            override fun getLetters() = arrayOf("A", "B")
            override fun getSelIndexList() = listOf("A", "B")
            override fun onTouch(letter: String, y: Float, halfHeight: Int) {}
            override fun onFinish() { finished++ }
        })
        send(bar, MotionEvent.ACTION_DOWN, 5f, 5f)
        send(bar, MotionEvent.ACTION_CANCEL, 5f, 5f)
        assertEquals(1, finished)

        val drags = mutableListOf<Float>()
        val top = TopBarFloatingFrameLayout(app, null)
        top.callback = object : BarDragListener {
            override fun bindView(view: TopBarFloatingFrameLayout) {}
            override fun onDrag(y: Float) { drags.add(y) }
            override fun onDragEnd() {}
        }
        send(top, MotionEvent.ACTION_DOWN, 100f, 500f)
        send(top, MotionEvent.ACTION_MOVE, 100f, 480f)
        send(top, MotionEvent.ACTION_CANCEL, 100f, 480f)
        send(top, MotionEvent.ACTION_DOWN, 100f, 500f)
        send(top, MotionEvent.ACTION_MOVE, 100f, 490f)
        send(top, MotionEvent.ACTION_UP, 100f, 490f)
        // a tap that moved a little before its release
        send(top, MotionEvent.ACTION_DOWN, 0f, 3f)
        send(top, MotionEvent.ACTION_MOVE, 0f, 0f)
        send(top, MotionEvent.ACTION_UP, 0f, 0f)
        send(top, MotionEvent.ACTION_DOWN, 100f, 500f)
        send(top, MotionEvent.ACTION_MOVE, 100f, 490f)
        send(top, MotionEvent.ACTION_UP, 100f, 490f)
        assertEquals(listOf(10f, 10f), drags)
    }
}

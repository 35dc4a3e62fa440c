/*
 * Checks that setting a CustomButton's text color leaves its normal-state background bounds at the
 * laid-out size. Probe subclasses CustomButton only to expose getBackground(1). The button sits in
 * a 200 by 80 frame and gets states and a red normal background. After layout, its bounds are
 * checked before and after setTextColor.
 */
package dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.ui.button.CustomButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A laid-out CustomButton with a normal background color keeps its background sized to the view
 * when its text color is set afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class CustomButtonRestyleTest {

    class Probe(context: Context) : CustomButton(context, null) {
        fun normalBackground() = getBackground(1)
    }

    @Test
    fun textColorKeepsBackgroundSize() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val button = Probe(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(button, FrameLayout.LayoutParams(200, 80)) })
        button.setStates(0x00FF00)
        button.setNormalBackgroundColor(Color.RED)
        // Idling lets layout run, so the background takes the view's 200x80 bounds.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Rect(0, 0, 200, 80), button.normalBackground()!!.bounds)

        button.setTextColor(Color.BLUE)
        // There is no idle after setTextColor, so the bounds must already be right as soon as the
        // call returns.
        assertEquals(Rect(0, 0, 200, 80), button.normalBackground()!!.bounds)
    }
}

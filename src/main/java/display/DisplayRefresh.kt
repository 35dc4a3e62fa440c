/*
 * Measures and caches the display frame interval in nanoseconds from the activity's refresh rate,
 * next to fixed jank and freeze thresholds.
 */
package display

import android.app.Activity

object DisplayRefresh {

    var refreshRate: Long = 60
        private set
    /**
     * A negative value marks "not measured yet", so only the first call queries the display.
     */
    private var frameInterval: Long = -16666667
    var isHighRefreshRate = false
        private set
    var jankTime: Long = 83333333 // 丢帧时间（超过该值判断为丢帧）

    val frozenTime: Long = 700000000 // 卡顿时间 （超过该值判断为卡顿）

    fun getFrameInterval(activity: Activity): Long {
        if (frameInterval < 0) {
            refreshRate = 60L
            try {
                val manager = activity.window.windowManager
                refreshRate = manager.defaultDisplay.refreshRate.toLong()
            } catch (t :Throwable){ }
            // Rates outside 30..200 fall back to 60. For example, 90 Hz gives 1000000000/90 =
            // 11111111 ns.
            if (refreshRate < 30 || refreshRate > 200) {
                refreshRate = 60L
            }
            isHighRefreshRate = refreshRate > 60
            frameInterval = 1000000000 / refreshRate
        }
        return frameInterval
    }
}

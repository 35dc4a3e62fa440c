/*
 * Lazily reads screen metrics from the app context and derives the units used by size parsing.
 * These are a design scale against a 375-unit-wide layout and one-percent steps of the screen
 * width and height. Each value is computed on first read and cached. A result of zero or less is
 * recomputed on the next read, so reads made before metrics are available just retry.
 */
package app.live.style

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import app.util4.StatusBarUtil
import app.AppContext
import java.io.Serializable

class DisplayInfo @JvmOverloads constructor(private val containStatusBar: Boolean = true) :
    Serializable {
    /**
     * Read once at construction. It is added to the height only when containStatusBar is true.
     */
    private val statusBarHeight: Int = StatusBarUtil.getStatusBarHeight(AppContext.getContext())

    private var screenWidth = 0
        get() {
            if (field <= 0) {
                val metric = DisplayMetrics()
                (AppContext.getContext()?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.getMetrics(
                    metric
                )
                field = metric.widthPixels
            }

            return field
        }
    private var screenHeight = 0
        get() {
            if (field <= 0) {
                val metric = DisplayMetrics()
                (AppContext.getContext()?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.getMetrics(
                    metric
                )
                field = metric.heightPixels
            }

            return field
        }

    var designScale = 0f
        get() {
            if (field <= 0) {
                // Example: a screen 1080 px wide gives 1080 / 375 = 2.88 px per design unit.
                field = screenWidth / 375f
            }
            return field
        }
        private set

    val aspectRatio: Float
        get() = if (screenHeight == 0) 0f else screenWidth / (screenHeight * 1f)

    var onePercentHeight = 0f
        get() {
            if (field <= 0) {
                // Example: a 2340 px screen plus an 80 px status bar gives 24.2 px per percent.
                field = (screenHeight + if (containStatusBar) statusBarHeight else 0) / 100f
            }
            return field
        }
        private set

    var onePercentWidth = 0f
        get() {
            if (field <= 0) {
                field = screenWidth / 100f
            }
            return field
        }
        private set

    companion object {
        private const val serialVersionUID = -90016895L
    }

}

package permissiontip

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The permission purpose tip: a card at the top of the activity window that tells why a permission
 * is asked for while the system permission prompt is up. One tip at a time; show replaces the one
 * shown before, hide removes it.
 */
class AppUtils {

    private var tipView: View? = null

    fun show(activity: Activity, title: String, content: String) {
        hide()
        val decor = activity.window?.decorView as? ViewGroup ?: return
        val density = activity.resources.displayMetrics.density
        fun dp(value: Int) = (value * density).toInt()

        val card = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), dp(12), dp(16), dp(12))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(8).toFloat()
            }
            elevation = dp(4).toFloat()
        }
        card.addView(TextView(activity).apply {
            text = title
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            typeface = Typeface.DEFAULT_BOLD
        })
        card.addView(TextView(activity).apply {
            text = content
            setTextColor(Color.DKGRAY)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setPadding(0, dp(4), 0, 0)
        })
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.TOP
        ).apply {
            setMargins(dp(12), dp(36), dp(12), 0)
        }
        decor.addView(card, params)
        tipView = card
    }

    fun hide() {
        val view = tipView ?: return
        tipView = null
        (view.parent as? ViewGroup)?.removeView(view)
    }
}

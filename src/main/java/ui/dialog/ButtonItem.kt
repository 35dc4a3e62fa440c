package ui.dialog

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dialog.component.LinearViewComponent
import app.util4.DebounceClickListener
import app.util4.dpToPxInt
import com.netease.cloudmusic.dialog.ComponentDialog
import dialog.getAppColor
import res.ColorRes2

/**
 * A filled, rounded button row with centred bold 16sp text, at least minHeight tall, with 20dp
 * side margins. Without a click handler a tap closes the dialog.
 */
class ButtonItem(
    context: FragmentActivity,
    marginTop: Int,
    private val content: CharSequence,
    private val minHeight: Int,
    private val click: ((ComponentDialog?, View) -> Unit)?,
) : LinearViewComponent<TextView>(context, marginTop) {

    private val textView = TextView(context).apply {
        textSize = 16f
        setTypeface(null, Typeface.BOLD)
        gravity = Gravity.CENTER
        setTextColor(getAppColor(ColorRes2.buttonText))
        minimumHeight = this@ButtonItem.minHeight
        background = GradientDrawable().apply {
            setColor(getAppColor(ColorRes2.accent))
            cornerRadius = this@ButtonItem.minHeight / 2f
        }
        text = content
        // Debounced so that a quick double tap does not run the action twice.
        setOnClickListener(DebounceClickListener {
            click?.invoke(getDialog(), it) ?: getDialog()?.dismiss()
        })
    }

    override fun createView(): TextView {
        return textView
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            marginStart = dpToPxInt(20)
            marginEnd = dpToPxInt(20)
        }
    }
}

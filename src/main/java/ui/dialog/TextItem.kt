/*
 * Shows a horizontally centered, optionally bold line of text as an item of a linear dialog
 * layout. The TextView is built once at construction from the content, size and color. As a
 * ConfigurableComponent it receives the dialog config, and its layout params fill the width with
 * equal start and end margins.
 */
package ui.dialog

import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentActivity
import app.util4.dpToPxInt
import app.dialog.component.ConfigurableComponent
import app.dialog.component.DialogConfig
import app.dialog.component.LinearViewComponent
import dialog.getAppColor
import res.ColorRes2

class TextItem(
    context: FragmentActivity,
    marginTop: Int = dpToPxInt(60),
    private val content: CharSequence,
    private val bold: Boolean = true,
    private val textSize: Float = 18f,
    @ColorInt
    private val textColor: Int = getAppColor(ColorRes2.titleText)
) : LinearViewComponent<TextView>(context, marginTop), ConfigurableComponent {

    /**
     * Read only when layout params are created, so any change must happen before
     * createLayoutParams runs.
     */
    private var horizontalMargin = dpToPxInt(20)

    private val textView = TextView(context).apply {
        // The size is in sp because TextView.textSize takes scaled pixels. Bold is applied only
        // when true; otherwise the default typeface stays.
        this.textSize = this@TextItem.textSize
        setTextColor(this@TextItem.textColor)
        if (bold) {
            this.setTypeface(null, Typeface.BOLD)
        }
        this.gravity = Gravity.CENTER_HORIZONTAL
        includeFontPadding = false
        this.text = this@TextItem.content
    }

    override fun applyConfig(config: DialogConfig) {
        // The config is not read here; the margin is reset to the same 20dp it starts with.
        horizontalMargin = dpToPxInt(20)
    }

    override fun createView(): TextView {
        return textView
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            this.marginStart = this@TextItem.horizontalMargin
            this.marginEnd = this@TextItem.horizontalMargin
        }
    }
}

/*
 * Builds one tappable row for a dialog's linear list. The inflated text-and-divider binding takes
 * its divider visibility, weight, 18sp size, text and color from the constructor. Taps go through
 * a debounced listener to onItemClicked, which hands the host dialog and the tapped view to the
 * click handler when one exists.
 */
package ui.dialog

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.binding4.TextDividerBinding
import app.ext.hide
import app.ext.show
import app.util4.DebounceClickListener
import app.util4.dpToPxInt
import com.netease.cloudmusic.dialog.ComponentDialog
import app.dialog.component.LinearBindingComponent

class ActionItem(
    context: FragmentActivity,
    marginTop: Int,
    private val text: CharSequence,
    @ColorRes
    private val textColor: Int,
    private val bold: Boolean,
    private val showLine: Boolean,
    private val click: ((ComponentDialog, View) -> Unit)?,
) : LinearBindingComponent<TextDividerBinding>(context, marginTop) {

    private val binding = TextDividerBinding.inflate(LayoutInflater.from(context)).apply {
        if (showLine) {
            this.divider.show()
        } else {
            this.divider.hide()
        }

        if (bold) {
            this.textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            this.textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        // TextView.textSize is set in scaled pixels, so the size is 18sp whether or not the text
        // is bold.
        this.textView.textSize = 18f

        textView.text = this@ActionItem.text
        textView.setTextColor(ContextCompat.getColor(context, textColor))
        root.setOnClickListener(DebounceClickListener {
            onItemClicked(it)
        })
    }

    // without a click handler the item simply closes the dialog
    private fun onItemClicked(it: View) {
        // click?.invoke yields null only when click is null. With a handler the elvis branch is
        // skipped, so the dialog stays open unless the handler closes it. If getDialog() returns
        // null, nothing happens at all.
        getDialog()?.let { d -> click?.invoke(d, it) }
            ?: getDialog()?.dismiss()
    }

    override fun getBinding(): TextDividerBinding {
        return binding
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        // Rows fill the parent's width at a fixed 60dp height.
        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPxInt(60))
    }

}

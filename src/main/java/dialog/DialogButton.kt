/*
 * Holds a dialog button's text, colour and text style, and applies them to a TextView in bind. The
 * text comes from content or a string resource. The colour comes from an explicit value, then a
 * colour resource, then the default button colour. ActionButton instances get extra rules for
 * colour and enabled state. Dialogs call the companion bind, which keeps the default second and
 * withHintStyles values.
 */
package dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.netease.cloudmusic.bottom.CommonDialogFragment
import res.ColorRes2

/**
 * 表示对话框中的按钮和文本。
 */
sealed class DialogButton(
    private val content: CharSequence?,
    @StringRes private val stringRes: Int,
    @ColorInt private val color: Int?,
    @ColorRes val colorRes: Int,
    private val style: TextStyle2,
    private val onClick: ((ClickEvent) -> Unit)?
) {

    fun getColor(): Int? = color

    // An explicit color wins, then the color resource, then the default button color
    private fun resolveTextColor(textView: TextView): Int {
        val c = color
        return c ?: if (colorRes != 0) {
            textView.resources.getColor(colorRes)
        } else {
            textView.resources.getColor(ColorRes2.buttonText)
        }
    }

    /**
     * For an ActionButton, a disabled state wins over everything: with positiveEnable false the
     * text is Color.GRAY and the view is disabled. Otherwise second picks the second-button
     * colour. All other buttons stay enabled and use resolveTextColor.
     */
    open fun bind(
        dialog: CommonDialogFragment,
        textView: TextView,
        onClickListener: View.OnClickListener? = null,
        positiveEnable: Boolean = true,
        second: Boolean = false,
        withHintStyles: Boolean = true
    ) {
        val isActionButton = this is ActionButton
        val textColor = if (isActionButton) {
            if (positiveEnable.not()) {
                Color.GRAY
            } else {
                if (second) textView.resources.getColor(ColorRes2.secondButtonText) else resolveTextColor(textView)
            }
        } else {
            resolveTextColor(textView)
        }
        textView.setTextColor(textColor)
        textView.setEnabled(!isActionButton || positiveEnable)
        val context = textView.context
        textView.text = resolveText(context)
        // This replaces any earlier listener on the view. The button's own onClick runs before the
        // listener passed in.
        textView.setOnClickListener {
            onClick?.invoke(ClickEvent(it, dialog))
            onClickListener?.onClick(it)
        }
        // Without hint styles the view keeps the typeface, size and gravity its dialog set.
        if (!withHintStyles) {
            return
        }
        textView.typeface = if (style.style == FontStyle.Bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // FakeBold keeps the default typeface and thickens strokes through the paint instead.
        if (style.style == FontStyle.FakeBold) {
            textView.paint.isFakeBoldText = true
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.size)
        textView.gravity = style.gravity
    }

    /**
     * Non-empty content wins. Null or empty content falls back to stringRes, and with neither the
     * text is empty. For example, content "" with a nonzero stringRes shows the resource string.
     */
    protected fun resolveText(context: Context): CharSequence {
        val s = content
        return when {
            s.isNullOrEmpty().not() -> s!!
            stringRes != 0 -> context.getString(stringRes)
            else -> ""
        }
    }

    companion object {
        /**
         * Binds button to textView; the form the dialogs call it in.
         */
        fun bind(
            button: DialogButton,
            dialog: CommonDialogFragment,
            textView: TextView,
            onClickListener: View.OnClickListener? = null,
            positiveEnable: Boolean = true
        ) {
            button.bind(dialog, textView, onClickListener, positiveEnable)
        }
    }
}

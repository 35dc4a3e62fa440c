/*
 * Hint text for the editor dialog that binds only the hint colour and hint string onto the
 * TextView. It ignores the listener and flags it receives. Defaults are 12sp text, vertical
 * centring and ColorRes2.hintText.
 */
package dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.netease.cloudmusic.bottom.CommonDialogFragment
import app.AppContext
import res.ColorRes2

class HintConfig(
    content: CharSequence? = null,
    @StringRes stringRes: Int = 0,
    @ColorInt color: Int? = null,
    @ColorRes colorRes: Int = ColorRes2.hintText,
    style: TextStyle2 = TextStyle2(size = 12f, gravity = Gravity.CENTER_VERTICAL)
) : StyledButton(content, stringRes, color, colorRes, style) {
    override fun bind(
        dialog: CommonDialogFragment,
        textView: TextView,
        onClickListener: View.OnClickListener?,
        positiveEnable: Boolean,
        second: Boolean,
        withHintStyles: Boolean
    ) {
        // color wins, then colorRes. ColorRes2.inputText is used only when colorRes is 0.
        textView.setHintTextColor((getColor() ?: if (colorRes != 0) {
            AppContext.getContext().resources.getColor(colorRes)
        } else {
            AppContext.getContext().resources.getColor(ColorRes2.inputText)
        }))
        // The string, unlike the colour, is resolved with the TextView's own context.
        textView.hint = resolveText(textView.context)
    }
}

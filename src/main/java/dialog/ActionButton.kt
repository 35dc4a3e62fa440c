/*
 * Dialog action button: a TextButton whose text colour defaults to the dialog button colour
 * resource and which carries an enabled flag.
 */
package dialog

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import res.ColorRes2

open class ActionButton constructor(
    content: CharSequence? = null,
    @StringRes stringRes: Int = 0,
    @ColorInt color: Int? = null,
    @ColorRes colorRes: Int = ColorRes2.dialogButtonText,
    style: TextStyle2 = TextStyle2(),
    onClick: (ClickEvent.() -> Unit)? = null,
    initEnable: Boolean = true
) : TextButton(
    content = content,
    stringRes = stringRes,
    color = color,
    colorRes = colorRes,
    style = style,
    onClick = onClick
) {
    /**
     * Starts from initEnable; only this class can change it.
     */
    var isEnabled = initEnable
        private set

}

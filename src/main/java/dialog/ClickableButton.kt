/*
 * Open subclass of TextButton that passes every constructor argument through unchanged, so other
 * classes can extend it; defaults are ColorRes2.buttonText, a default TextStyle2 and no handler.
 */
package dialog

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import res.ColorRes2

open class ClickableButton(
    content: CharSequence? = null,
    @StringRes stringRes: Int = 0,
    @ColorInt color: Int?=null,
    @ColorRes colorRes: Int = ColorRes2.buttonText,
    style: TextStyle2 = TextStyle2(),
    onClick: ((ClickEvent) -> Unit)? = null
) : TextButton(content, stringRes,color,colorRes,style, onClick) {

}

/*
 * Subclass of ActionButton that passes all six constructor arguments through unchanged, defaulting
 * to the ColorRes2.buttonText colour, a default TextStyle2 and no click handler.
 */
package dialog

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import res.ColorRes2

class ActionButton2(
    content: CharSequence? = null,
    @StringRes stringRes: Int = 0,
    @ColorInt color: Int?=null,
    @ColorRes colorRes: Int = ColorRes2.buttonText,
    style: TextStyle2 = TextStyle2(),
    onClick: ((ClickEvent) -> Unit)? = null
) : ActionButton(content, stringRes,color,colorRes,style, onClick){
}

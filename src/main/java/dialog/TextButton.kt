/*
 * A DialogButton that can carry its own onClick callback. Unless given, it uses the text-button
 * colour and the default TextStyle2: 16sp, centred, regular weight.
 */
package dialog

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import res.ColorRes2

open class TextButton(
    content: CharSequence? = null,
    @StringRes stringRes: Int = 0,
    @ColorInt color: Int? = null,
    @ColorRes colorRes: Int = ColorRes2.textButtonText,
    style: TextStyle2 = TextStyle2(),
    onClick: ((ClickEvent) -> Unit)? = null
) : DialogButton(content, stringRes, color, colorRes, style, onClick)

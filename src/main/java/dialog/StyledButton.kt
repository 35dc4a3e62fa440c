/*
 * A DialogButton with no click callback of its own, 16sp text by default and the button text
 * colour. Clicks reach only the listener given to bind.
 */
package dialog

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import res.ColorRes2

open class StyledButton(
    content: CharSequence? = null,
    @StringRes stringRes: Int = 0,
    @ColorInt color: Int? = null,
    @ColorRes colorRes: Int = ColorRes2.buttonText,
    style: TextStyle2 = TextStyle2(size = 16f)
) : DialogButton(content, stringRes, color, colorRes, style, null)

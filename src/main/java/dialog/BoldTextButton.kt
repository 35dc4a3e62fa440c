/*
 * A StyledButton fixed to bold 18sp text. It takes text and colour like StyledButton, and defaults
 * to the normal button text colour.
 */
package dialog

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import res.ColorRes2

class BoldTextButton(
    content: CharSequence? = null,
    @StringRes stringRes: Int = 0,
    @ColorInt color: Int? = null,
    @ColorRes colorRes: Int = ColorRes2.buttonText
) : StyledButton(content, stringRes, color, colorRes, TextStyle2(FontStyle.Bold, 18f))

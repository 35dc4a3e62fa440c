/*
 * Settings for the editor dialog's input field. Text appearance is inherited from StyledButton and
 * defaults to 14sp, vertical centring and ColorRes2.inputText. It adds watcher, input type,
 * transformation, length limit, filter and behaviour flags.
 */
package dialog

import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.TransformationMethod
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import res.ColorRes2

/**
 * Nullable fields mean "not set". Only isEmptyCanSubmit defaults to true, and every other flag
 * defaults to false.
 */
class InputConfig(
    content: CharSequence? = null,
    @StringRes stringRes: Int = 0,
    @ColorInt color: Int? = null,
    @ColorRes colorRes: Int = ColorRes2.inputText,
    style: TextStyle2 = TextStyle2(size = 14f, gravity = Gravity.CENTER_VERTICAL),
    val textWatcher: TextWatcher? = null,
    val inputType: Int? = null,
    var transformationMethod: TransformationMethod? = null,
    val maxLength: Int? = null,
    val isEmptyCanSubmit: Boolean = true,
    val isAutoShowKeyBoard: Boolean = false,
    val isConfirmEnableStrict: Boolean = false,
    val isSingleLine: Boolean = false,
    val filter: InputFilter? = null
) : StyledButton(content, stringRes, color, colorRes, style) {

}

package dialog

import android.view.Gravity

/**
 * Size is in sp, as config applies it with COMPLEX_UNIT_SP.
 */
open class TextStyle2(
    val style: FontStyle = FontStyle.Default,
    val size: Float = 16f,
    val gravity: Int = Gravity.CENTER ,
    padding: TextPadding? = null
) {
    // The padding argument is kept and reported as given
    val padding: TextPadding? = padding
}

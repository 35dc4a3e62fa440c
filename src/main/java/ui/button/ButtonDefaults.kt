package ui.button

import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.unit.Dp

/**
 * The disabled background is onSurface at 12% alpha composited over surface, so it has no
 * transparency when surface is opaque. borderWidth is the raw dp number 0.5 as a Float and is not
 * converted to pixels.
 */
object ButtonDefaults {

    /**
     * Creates a [ButtonColors] that represents the default background and content colors used in
     * a button.
     *
     * @param backgroundColor The background color of the button when enabled
     * @param contentColor The content color of the button when enabled. Defaults to
     * [contentColorFor] [backgroundColor].
     * @param disabledBackgroundColor The background color of the button when not enabled
     * @param disabledContentColor The content color of the button when not enabled
     */
    @Composable
    fun buttonColors(
        backgroundColor: Color = MaterialTheme.colors.primary,
        contentColor: Color = contentColorFor(backgroundColor),
        disabledBackgroundColor: Color = MaterialTheme.colors.onSurface
            .copy(alpha = 0.12f)
            .compositeOver(MaterialTheme.colors.surface),
        disabledContentColor: Color = MaterialTheme.colors.onSurface
            .copy(alpha = ContentAlpha.disabled),
    ): ButtonColors = DefaultButtonColors(
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        disabledBackgroundColor = disabledBackgroundColor,
        disabledContentColor = disabledContentColor,
    )

    /**
     * The width of the button's border, 0.5dp.
     */

    val borderWidth: Float = Dp(0.5f).value

}

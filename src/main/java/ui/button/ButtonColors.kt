package ui.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Represents the colors and border of a button in its different states.
 */

@Stable
interface ButtonColors {
    /**
     * 背景色
     */
    @Composable
    fun backgroundBrush(enabled: Boolean, pressed: Boolean): State<Brush?>

    /**
     * 文字或者图标的颜色
     */
    @Composable
    fun contentColor(enabled: Boolean, pressed: Boolean): State<Color>

    /**
     * 边框样式
     */
    @Composable
    fun borderStroke(enabled: Boolean, pressed: Boolean, border: BorderStroke?): State<BorderStroke?>

    /**
     * 背景颜色
     */
    @Composable
    fun backgroundColor(enabled: Boolean, pressed: Boolean): State<Color>
}

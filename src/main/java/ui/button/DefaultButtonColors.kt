/*
 * Resolves button appearance from two flags. Disabled wins over pressed, and each state-specific
 * value falls back to the base value when unset. Each getter wraps its choice in
 * rememberUpdatedState, so the returned State takes the newest choice on every recomposition. The
 * background can come from a brush or a color, and backgroundColor turns transparent when the
 * brush for that state is set. equals and hashCode both cover all twelve constructor fields.
 */
package ui.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 默认按钮颜色
 *
 * @property backgroundColor 背景颜色
 * @property contentColor 内容颜色
 * @property borderColor 边框颜色
 * @property disabledBackgroundColor 禁用 - 背景颜色
 * @property disabledContentColor 禁用 - 内容颜色
 * @property disabledBorderColor 禁用 - 边框颜色
 * @property pressedBackgroundColor 按下 - 背景颜色
 * @property pressedContentColor 按下 - 内容颜色
 * @property pressedBorderColor 按下 - 边框颜色
 * @property backgroundBrush 背景色 - 填充笔刷
 * @property disabledBackgroundBrush 背景色 - 填充笔刷 - 禁用
 * @property pressedBackgroundBrush 背景色 - 填充笔刷 - 按下
 */
@Immutable
class DefaultButtonColors(
    private val backgroundColor: Color,
    private val contentColor: Color,
    private val borderColor: Color? = null,
    private val disabledBackgroundColor: Color? = null,
    private val disabledContentColor: Color? = null,
    private val disabledBorderColor: Color? = null,
    private val pressedBackgroundColor: Color? = null,
    private val pressedContentColor: Color? = null,
    private val pressedBorderColor: Color? = null,
    private val backgroundBrush: Brush? = null,
    private val disabledBackgroundBrush: Brush? = null,
    private val pressedBackgroundBrush: Brush? = null
) : ButtonColors {

    /**
     * 背景笔刷
     *
     * @param enabled 是否可用
     * @param pressed 是否按下
     */
    @Composable
    override fun backgroundBrush(enabled: Boolean, pressed: Boolean): State<Brush?> {
        return rememberUpdatedState(
            when {
                // Disabled is tested first, so a button that is both disabled and pressed gets the
                // disabled brush, or the base brush when none is set.
                enabled.not() -> disabledBackgroundBrush ?: backgroundBrush
                pressed -> pressedBackgroundBrush ?: backgroundBrush
                else -> backgroundBrush
            }
        )
    }

    /**
     * 背景颜色, 有对应的背景笔刷时为透明
     *
     * @param enabled 是否可用
     * @param pressed 是否按下
     */
    @Composable
    override fun backgroundColor(enabled: Boolean, pressed: Boolean): State<Color> {
        return rememberUpdatedState(
            when {
                // Only the brush of the same state decides transparency. With just backgroundBrush
                // set, a disabled or pressed button gets an opaque state color or backgroundColor
                // here, while backgroundBrush() still returns backgroundBrush for that state.
                enabled.not() -> disabledBackgroundBrush?.let { Color.Transparent } ?: disabledBackgroundColor ?: backgroundColor
                pressed -> pressedBackgroundBrush?.let { Color.Transparent } ?: pressedBackgroundColor ?: backgroundColor
                else -> backgroundBrush?.let { Color.Transparent } ?: backgroundColor
            }
        )
    }

    /**
     * 边框
     *
     * @param enabled 是否可用
     * @param pressed 是否按下
     */
    @Composable
    override fun borderStroke(enabled: Boolean, pressed: Boolean, stroke: BorderStroke?): State<BorderStroke?> {
        return rememberUpdatedState(
            when {
                // When a state border color is set, the width comes from the given stroke or
                // ButtonDefaults.borderWidth.dp. Without one, the given stroke passes
                // through unchanged, null included.
                enabled.not() -> if (disabledBorderColor != null) BorderStroke(stroke?.width ?: ButtonDefaults.borderWidth.dp, disabledBorderColor) else { stroke }
                // Unlike the color getters, a pressed or disabled state without its own border
                // color does not fall back to borderColor; it returns the given stroke. A set
                // color also replaces any brush the given stroke carried and keeps only its width.
                // For example, a 2.dp gradient stroke becomes a 2.dp solid pressedBorderColor
                // stroke.
                pressed -> if (pressedBorderColor != null) BorderStroke(stroke?.width ?: ButtonDefaults.borderWidth.dp, pressedBorderColor) else { stroke }
                else -> if (borderColor != null) BorderStroke(stroke?.width ?: ButtonDefaults.borderWidth.dp, borderColor) else { stroke }
            }
        )
    }

    /**
     * 内容颜色
     *
     * @param enabled 是否可用
     * @param pressed 是否按下
     */
    @Composable
    override fun contentColor(enabled: Boolean, pressed: Boolean): State<Color> {
        return rememberUpdatedState(
            when {
                // A button that is both disabled and pressed still gets disabledContentColor, or
                // contentColor when that is unset.
                enabled.not() -> disabledContentColor ?: contentColor
                pressed -> pressedContentColor ?: contentColor
                else -> contentColor
            }
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes turns away null and other types before the cast below.
        if (javaClass != other?.javaClass) return false

        // The class check above guarantees this cast succeeds.
        other as DefaultButtonColors

        if (backgroundColor != other.backgroundColor) return false
        if (contentColor != other.contentColor) return false
        if (borderColor != other.borderColor) return false
        if (disabledBackgroundColor != other.disabledBackgroundColor) return false
        if (disabledContentColor != other.disabledContentColor) return false
        if (disabledBorderColor != other.disabledBorderColor) return false
        if (pressedBackgroundColor != other.pressedBackgroundColor) return false
        if (pressedContentColor != other.pressedContentColor) return false
        if (pressedBorderColor != other.pressedBorderColor) return false
        if (backgroundBrush != other.backgroundBrush) return false
        if (disabledBackgroundBrush != other.disabledBackgroundBrush) return false
        return pressedBackgroundBrush == other.pressedBackgroundBrush
    }

    override fun hashCode(): Int {
        // Uses the same fields in the same order as equals, combined with the usual 31 multiplier.
        // An unset optional adds 0, but it still shifts the result through the later
        // multiplications.
        var result = backgroundColor.hashCode()
        result = 31 * result + contentColor.hashCode()
        result = 31 * result + (borderColor?.hashCode() ?: 0)
        result = 31 * result + (disabledBackgroundColor?.hashCode() ?: 0)
        result = 31 * result + (disabledContentColor?.hashCode() ?: 0)
        result = 31 * result + (disabledBorderColor?.hashCode() ?: 0)
        result = 31 * result + (pressedBackgroundColor?.hashCode() ?: 0)
        result = 31 * result + (pressedContentColor?.hashCode() ?: 0)
        result = 31 * result + (pressedBorderColor?.hashCode() ?: 0)
        result = 31 * result + (backgroundBrush?.hashCode() ?: 0)
        result = 31 * result + (disabledBackgroundBrush?.hashCode() ?: 0)
        result = 31 * result + (pressedBackgroundBrush?.hashCode() ?: 0)
        return result
    }
}

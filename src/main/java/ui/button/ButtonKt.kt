/*
 * Draws a pill-shaped clickable button whose colors, border and optional background brush follow
 * its pressed and enabled state. The pressed flag is read from the interaction source and passed
 * into each ButtonColors lookup. The results configure a Surface that wraps a centered Row holding
 * the caller's content. With the ripple turned off, press feedback comes only from these color and
 * border changes.
 */
package ui.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonElevation
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = null,
    border: BorderStroke? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    content: @Composable RowScope.() -> Unit
) {
    // True while the interaction source holds an active press; clickable below emits into the same
    // source, so this stays in step with touches.
    val p by interactionSource.collectIsPressedAsState()
    val cc by colors.contentColor(enabled, p)
    val bs by colors.borderStroke(enabled, p, border)
    // A value of 100 percent rounds each corner by half the shorter side, giving a full pill or
    // circle.
    val shape =
        RoundedCornerShape(100)
    val bc by colors.backgroundColor(enabled, p)

    // Elevation falls back to 0.dp when no ButtonElevation is supplied.
    Surface(
        modifier = modifier.clickable(interactionSource, indication = null, enabled = enabled, role = Role.Button, onClick = onClick),
        shape = shape,
        color = bc,
        contentColor = cc.copy(alpha = 1f),
        border = bs,
        elevation = elevation?.elevation(enabled, interactionSource)?.value ?: 0.dp
    ) {
        // The Surface receives the content color at full opacity, and its alpha travels separately
        // through LocalContentAlpha; for example, alpha 0.38 becomes an opaque color that Material
        // text and icons then draw at 0.38.
        CompositionLocalProvider(LocalContentAlpha provides cc.alpha) {
            ProvideTextStyle(
                value = MaterialTheme.typography.button
            ) {
                // A null brush leaves the Row unpainted, so only the Surface color shows.
                val backgroundBrush = colors.backgroundBrush(enabled, p).value
                // The background comes before padding, so the brush also fills the padded area.
                Row(
                    modifier = Modifier
                        .let {
                            if (backgroundBrush != null)
                                it.background(backgroundBrush)
                            else it

                        }
                        .padding(contentPadding),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                    content = content
                )
            }
        }

    }
}

/*
 * Shared Compose row content for buttons: a single Text showing the common button string. It uses
 * the common button text color at 16sp with weight 700 and a 16sp line height.
 */
package app.login5

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import res.ColorRes2
import res.StringRes2

object ButtonContent {
    val content: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(StringRes2.commonButtonText), style = TextStyle(
                color = colorResource(ColorRes2.commonButtonTextColor), fontSize = 16.sp, fontWeight = FontWeight.W700,
                lineHeight = 16.sp
            )
        )
    }
}

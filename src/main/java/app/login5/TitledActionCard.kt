/*
 * Draws a fixed-width card with a bold title, body text and a full-width button that runs the
 * caller's action when tapped. The outer Box outlines and clips the card to a 12 dp rounded shape.
 * The Column paints the background and stacks the three padded children top-down, centred
 * horizontally. All colours come from ColorRes resources.
 */
package app.login5

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.button.Button as ActionButton
import ui.button.ButtonDefaults as ActionButtonDefaults
import res.ColorRes

@Composable
fun TitledCard(
    title: String,
    content: String,
    action: () -> Unit
) {
    // The clip trims the Column's background to the same 12 dp corners as the border. Width is
    // fixed at 267 dp and height wraps the content.
    Box(
        modifier = Modifier
            .border(
                1.dp,
                colorResource(id = ColorRes.cardBackground),
                shape = RoundedCornerShape(12.dp)
            )
            .clip(RoundedCornerShape(12.dp))
            .width(267.dp)
            .wrapContentHeight()
    ) {
        Column(
            modifier = Modifier
                .background(colorResource(id = ColorRes.cardBackground)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The title sits 24 dp below the card top with 16 dp side insets, so its text has 267
            // − 32 = 235 dp of width.
            Box(modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 0.dp)) {
                Text(
                    text = title,
                    style = TextStyle(
                        color = colorResource(id = ColorRes.cardText),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W700,
                        lineHeight = 22.sp
                    )
                )
            }
            // The body starts 12 dp under the title and keeps the same 22 sp line height despite
            // its smaller 14 sp size.
            Box(modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 0.dp)) {
                Text(
                    text = content,
                    style = TextStyle(
                        color = colorResource(id = ColorRes.cardText),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400,
                        lineHeight = 22.sp
                    )
                )
            }
            // Wider 20 dp side insets leave the button 267 − 40 = 227 dp wide. Only this box has
            // bottom padding, and its 16 dp sets the gap to the card's lower edge.
            Box(modifier = Modifier.padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 16.dp)) {
                ActionButton(
                    onClick = { action() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp),
                    colors = ActionButtonDefaults.buttonColors(backgroundColor = colorResource(id = ColorRes.buttonBackground))
                ) {
                    // The button's label comes from ButtonContent.content, given this lambda's
                    // receiver, not from title or content.
                    ButtonContent.content(this)
                }
            }
        }
    }
}

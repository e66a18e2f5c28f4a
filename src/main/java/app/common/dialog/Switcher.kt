/*
 * Draws a pill-shaped toggle whose track colour and white round thumb animate between off and on.
 * A tap only reports the flipped value, so the caller owns checked and must pass the new value
 * back for the switch to move.
 */
package app.common.dialog

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.AppColors
import theme.AppShapes

@Composable
fun Switcher(
    width: Dp,
    height: Dp,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit,
){
    val bgColor by animateColorAsState(targetValue = if (checked) AppColors.primaryColor() else AppColors.inactiveColor())
    // The round thumb slides to the far end when checked
    val position by animateDpAsState(targetValue = if (checked) width - height else 0.dp)

    // Padding is applied last, so the 3dp inset shrinks only the thumb's area while the whole
    // track stays clickable and coloured.
    Box(modifier = Modifier
            .width(width)
            .height(height)
            .clip(AppShapes.roundedShape())
            .background(bgColor)
            .clickable { onCheckedChange(!checked) }
            .padding(3.dp),
    contentAlignment = Alignment.TopStart){
        // The thumb is square to the inner height: width 50dp and height 30dp leave 44 by 24dp,
        // and the 20dp checked offset puts the thumb flush right.
        Box(modifier = Modifier
            .padding(start = position)
            .fillMaxHeight()
            .aspectRatio(1f)
            .clip(CircleShape)
            .background(Color.White)
        )
    }
}

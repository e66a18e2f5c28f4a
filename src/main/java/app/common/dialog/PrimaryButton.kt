/*
 * Draws a text button whose height and text style come from its size, and whose fill shows whether
 * it is enabled. The two helper functions map each ButtonSize to a height and to a typography
 * style. Large gets its own values, while Medium and every other size share the smaller ones.
 */
package app.common.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.clickable
import theme.AppColors
import theme.AppShapes
import theme.AppTypography
import com.soldania.kds.common.ButtonSize

@Composable
fun PrimaryButton(
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    size: ButtonSize = ButtonSize.Large,
    onClick: () -> Unit,
) {
    // Clip comes before clickable and background, so both the press effect and the fill stay
    // inside the button shape. When disabled, the click is ignored and the fill switches to the
    // disabled colour.
    val modifier = modifier
        .height(buttonHeight(size))
        .clip(AppShapes.button())
        .clickable(enabled = enabled, onClick = { onClick() })
        .background(color = if (enabled) AppColors.primary() else AppColors.disabled())

    Box(modifier, contentAlignment = Alignment.Center) {
        // The text colour is always forced to white, overriding the colour in the size's style.
        Text(
            modifier = textModifier,
            text = text,
            style = buttonTextStyle(size).copy(color = Color.White)
        )
    }
}


/**
 * For example, Large gives 40.dp, and Medium or any other size gives 32.dp.
 */
fun buttonHeight(size: ButtonSize): Dp = when (size) {
    ButtonSize.Large -> 40.dp
    ButtonSize.Medium -> 32.dp
    else -> 32.dp
}

/**
 * Any size other than Large falls back to buttonMedium.
 */
fun buttonTextStyle(size: ButtonSize): TextStyle = when (size) {
    ButtonSize.Large -> AppTypography.buttonLarge()
    ButtonSize.Medium -> AppTypography.buttonMedium()
    else -> AppTypography.buttonMedium()
}

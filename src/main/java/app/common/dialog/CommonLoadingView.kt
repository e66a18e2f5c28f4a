/*
 * Two composables draw a full-screen loading overlay. In each, an outer box fills the screen and
 * swallows taps. A semi-transparent dark rounded panel sits at its center, holding a 44dp image
 * that spins through an infinite transition. The text version uses a 219dp-wide panel and adds a
 * label under the spinner when the text is not blank. The plain version uses a 100dp square panel
 * with the spinner only.
 */
package app.common.dialog

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.garverix.clickableNoIndication
import com.soldania.kds.R
import theme.AppShapes
import theme.AppTypography

/**
 * 带文字提示的加载动画对话框
 * 
 * @param text 加载提示文字
 */
@Composable
fun CommonLoadingView(text: String) {
    // The empty onClick makes this full-screen box consume touches, so controls underneath cannot
    // be pressed while the overlay shows; removing it lets taps pass through. The transparent
    // background draws nothing.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .clickableNoIndication(
                onClick = { }),
        contentAlignment = Alignment.Center
    ) {
        // 中心内容
        Column(
            modifier = Modifier
                .width(219.dp) // 固定宽度
                .clip(AppShapes.dialogShape())
                .background(Color(0xCC28282C))
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 旋转动画
            val infiniteTransition = rememberInfiniteTransition()
            // The angle runs linearly from 0 to 360 over 1000 ms, then starts again, so the image
            // turns once per second; at 250 ms it is 90 degrees. Linear easing keeps the speed
            // even across each restart.
            val angle by infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(
                    animation = tween(1000, easing = LinearEasing)
                )
            )
            
            // Rotation is applied after sizing, so the 44dp image turns about its own center.
            Image(
                painter = painterResource(id = R.drawable.loading),
                contentDescription = null,
                modifier = Modifier
                    .size(44.dp)
                    .rotate(angle)
                    .clickableNoIndication(
                        onClick = { })
            )
            
            // 显示提示文字
            if (!text.isBlank()) {
                // The label shows only when the text has a non-whitespace character, so "" or "  "
                // leaves just the spinner. The copy replaces the body style's color with white for
                // the dark panel.
                Text(
                    text = text,
                    modifier = Modifier.padding(top = 8.dp),
                    style = AppTypography.body().copy(color = Color.White),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * 加载动画对话框
 * 
 * 用于应用程序的加载状态显示
 */
@Composable
fun CommonLoadingView() {
    // This is the same tap-blocking overlay as the text version, but without a background
    // modifier.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickableNoIndication(
                onClick = { }),
        contentAlignment = Alignment.Center
    ) {
        // 中心内容
        Column(
            modifier = Modifier
                .size(100.dp)
                .clip(AppShapes.dialogShape())
                .background(Color(0xCC28282C))
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 旋转动画
            val infiniteTransition = rememberInfiniteTransition()
            // The spinner uses the same one-turn-per-second rotation as the text version.
            val angle by infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(
                    animation = tween(1000, easing = LinearEasing)
                )
            )
            
            // The 100dp panel with 16dp padding leaves 68dp of content height, which holds the
            // 44dp spinner centered.
            Image(
                painter = painterResource(id = R.drawable.loading),
                contentDescription = null,
                modifier = Modifier
                    .size(44.dp)
                    .rotate(angle)
                    .clickableNoIndication(
                        onClick = { })
            )
        }
    }
}

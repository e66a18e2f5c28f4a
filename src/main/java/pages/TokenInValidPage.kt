/*
 * Expired-login page: a centred message over a confirm button on a white full-screen column; it
 * keeps no state, so what confirming does is up to onConfirm.
 */
package pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.common.dialog.PrimaryButton
import com.soldania.kds.R
import theme.AppColors
import theme.AppTypography

/**
 * Tells the user the login has expired; the one button calls onConfirm.
 */
@Composable
fun TokenInValidPage(onConfirm: () -> Unit) {
    // Centred on both axes, with 40dp side padding so a long translated message wraps before the
    // screen edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(horizontal = 40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Centre alignment keeps each wrapped line centred, not just the text block.
        Text(
            text = stringResource(R.string.login_status_has_expired),
            textAlign = TextAlign.Center,
            style = AppTypography.messageWithoutTitle().copy(color = AppColors.textPrimary()),
        )
        // Fixed at 288dp wide whatever the screen width, and set 40dp below the message.
        PrimaryButton(
            modifier = Modifier
                .padding(top = 40.dp)
                .width(288.dp),
            text = stringResource(R.string.common_confirm),
            onClick = onConfirm,
        )
    }
}

/*
 * Builds a Jetpack Compose modal dialog: a fixed-width white card holding an optional title,
 * message, extra content and buttons, or caller-supplied content in their place.
 * renderCommonDialog composes a Dialog only while visible is true and hands every argument on to
 * renderDialogContent. That function lays its pieces inside renderDialogContentLayout and ends
 * with renderDialogButtons, whose button order and count follow ButtonArrangement. Clicks are only
 * forwarded to the callbacks, so the caller must set visible to false itself to close the dialog.
 */
package app.common.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.soldania.kds.R
import com.soldania.kds.common.ButtonArrangement

import theme.AppColors
import theme.AppShapes
import theme.AppTypography
import androidx.compose.foundation.clickable

/**
 * The outlined counterpart of renderConfirmButton, with the same 40dp height and shape but a
 * primary-colored border and primary text on no fill.
 */
@Composable
private fun renderCancelButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit = {},
) {
    // Clipping before clickable keeps the press ripple inside the button shape; fillMaxWidth fills
    // whatever width the caller's modifier allows, such as the weighted share in a Row.
    Box(modifier = modifier
        .clip(AppShapes.buttonShape())
        .height(40.dp)
        .fillMaxWidth()
        .border(1.dp, AppColors.primary(), AppShapes.buttonShape())
        .clickable(onClick = onClick), contentAlignment = Alignment.Center) {
        Text(
            text = text,
            style = AppTypography.button().copy(
                color = AppColors.primary(),
            ),
        )
    }
}

/**
 * Nothing is composed while visible is false, so the dialog closes only when the caller flips the
 * flag, for example from onDismissRequest. onDismissRequest fires on a back press or an outside
 * tap, as allowed by properties.
 */
@Composable
fun renderCommonDialog(
    visible: Boolean,
    title: String = "",
    message: String = "",
    messageStyle: TextStyle = AppTypography.message(),
    textAlign: TextAlign = TextAlign.Center,
    confirmText: String = stringResource(R.string.common_confirm),
    cancelText: String = stringResource(R.string.common_cancel),
    arrangement: ButtonArrangement = ButtonArrangement.Horizontal,
    properties: DialogProperties = DialogProperties(),
    onConfirm: () -> Unit = {},
    onCancel: () -> Unit = {},
    onDismissRequest: () -> Unit,
    extraContent: (@Composable () -> Unit)? = null,
    customContent: (@Composable () -> Unit)? = null,
) {
    if (visible) {
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = properties,
        ) {
            renderDialogContent(
                title,
                message,
                messageStyle,
                textAlign,
                confirmText,
                cancelText,
                arrangement,
                onConfirm,
                onCancel,
                extraContent,
                customContent,
            )
        }
    }
}

/**
 * Draws only the card, with no Dialog window around it, so it can be used apart from
 * renderCommonDialog; its defaults match that function.
 */
@Composable
fun renderDialogContent(
    title: String = "",
    message: String = "",
    messageStyle: TextStyle = AppTypography.message(),
    textAlign: TextAlign = TextAlign.Center,
    confirmText: String = stringResource(R.string.common_confirm),
    cancelText: String = stringResource(R.string.common_cancel),
    arrangement: ButtonArrangement = ButtonArrangement.Horizontal,
    onConfirm: () -> Unit = {},
    onCancel: () -> Unit = {},
    extraContent: (@Composable () -> Unit)? = null,
    customContent: (@Composable () -> Unit)? = null,
) {
    renderDialogContentLayout {
        // A custom content replaces the whole title, message and buttons layout.
        if (customContent != null) {
            customContent.invoke()
        } else {
            // An empty string counts as absent, so no Text and no padding is emitted. A
            // message-only dialog therefore starts with the message at the top of the card.
            if (title.isNotEmpty()) {
                Text(
                    text = title,
                    modifier = Modifier.padding(bottom = 24.dp),
                    textAlign = TextAlign.Center,
                    style = AppTypography.title()
                )
            }
            if (message.isNotEmpty()) {
                // The 40dp bottom gap separates the message from what follows. textAlign applies
                // only to the message, because the title is always centered.
                Text(
                    text = message,
                    modifier = Modifier.padding(bottom = 40.dp),
                    textAlign = textAlign,
                    // Without a title the message takes its own style.
                    style = if (title.isEmpty()) AppTypography.messageWithoutTitle() else messageStyle
                )
            }
            // extraContent sits between the message and the buttons and gets no spacing of its
            // own.
            extraContent?.invoke()
            renderDialogButtons(
                arrangement,
                confirmText,
                cancelText,
                onConfirm,
                onCancel,
            )
        }
    }
}

/**
 * A filled button with a primary background and white text; its layout modifiers are the same as
 * renderCancelButton.
 */
@Composable
private fun renderConfirmButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit = {},
) {
    Box(modifier = modifier
        .clip(AppShapes.buttonShape())
        .height(40.dp)
        .fillMaxWidth()
        .background(AppColors.primary())
        .clickable(onClick = onClick), contentAlignment = Alignment.Center) {
        Text(
            text = text,
            style = AppTypography.button().copy(
                color = Color.White,
            ),
        )
    }
}

/**
 * The default here is Single, unlike Horizontal in the dialog functions, so a call with no
 * arguments shows only the confirm button.
 */
@Composable
fun renderDialogButtons(
    arrangement: ButtonArrangement = ButtonArrangement.Single,
    confirmText: String = stringResource(R.string.common_confirm),
    cancelText: String = stringResource(R.string.common_cancel),
    onConfirm: () -> Unit = {},
    onCancel: () -> Unit = {},
) {
    when (arrangement) {
        // Confirm is on top and cancel below it, 12dp apart; each spans the card's inner width
        // through fillMaxWidth.
        ButtonArrangement.Vertical -> {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                renderConfirmButton(
                    modifier = Modifier,
                    text = confirmText,
                    onConfirm,
                )
                renderCancelButton(
                    modifier = Modifier,
                    text = cancelText,
                    onCancel,
                )
            }
        }

        // Cancel goes on the left and confirm on the right, and weight(1f) splits the row evenly.
        // With the default layout, 398dp minus 2×40dp padding leaves 318dp, and after 12dp spacing
        // each button gets 153dp.
        ButtonArrangement.Horizontal -> {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                renderCancelButton(
                    modifier = Modifier.weight(1f),
                    text = cancelText,
                    onCancel,
                )
                renderConfirmButton(
                    modifier = Modifier.weight(1f),
                    text = confirmText,
                    onConfirm,
                )
            }
        }

        // Only confirm is shown, so cancelText and onCancel go unused in this case.
        ButtonArrangement.Single -> {
            renderConfirmButton(
                modifier = Modifier,
                text = confirmText,
                onConfirm,
            )
        }
    }
}

@Composable
fun renderDialogContentLayout(
    width: Dp = 398.dp,
    horizontalPadding: Dp = 40.dp,
    verticalPadding: Dp = 40.dp,
    content: (@Composable () -> Unit)? = null,
) {
    // Clipping before background gives the white fill the dialog shape's corners; padding after
    // background keeps the padding inside the white area. The content width is width minus twice
    // horizontalPadding.
    Column(
        modifier = Modifier
            .width(width)
            .clip(AppShapes.dialogShape())
            .background(Color.White)
            .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null content leaves an empty, padded white card.
        content?.invoke()
    }
}

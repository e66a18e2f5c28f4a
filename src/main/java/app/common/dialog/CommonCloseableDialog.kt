/*
 * Shows a modal dialog only while visible is true, placing caller content on a white shaped card
 * centred in a full-size box, with an optional close icon in the card's top-right corner. The
 * system dismiss and the icon both call the same onDismissRequest.
 */
package app.common.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.soldania.kds.R
import theme.AppShapes

@Composable
fun CommonCloseableDialog(
    modifier: Modifier = Modifier,
    containerModifier: Modifier = Modifier,
    visible: Boolean,
    onDismissRequest: () -> Unit,
    showCloseButton: Boolean = true,
    properties: DialogProperties = DialogProperties(usePlatformDefaultWidth = false),
    content: @Composable (() -> Unit)? = null,
) {
    // The caller owns visibility: dismissing only calls onDismissRequest, so that callback must
    // set visible to false for the dialog to close.
    if (visible) {
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = properties,
        ) {
            // The default properties turn off platform width, so fillMaxSize here can span the
            // window.
            Box(
                modifier = containerModifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = modifier.background(Color.White, shape = AppShapes.shape()),
                    contentAlignment = Alignment.TopStart,
                ) {
                    content?.invoke()
                    if (showCloseButton) {
                        // The icon is drawn after the content, so it sits on top of it. Because
                        // clickable comes before padding, the tap area is 22 + 2×16 = 54dp square.
                        Image(
                            painter = painterResource(R.drawable.ic_common_dialog_close),
                            contentDescription = null,
                            modifier = Modifier.clickable { onDismissRequest() }
                                .padding(16.dp)
                                .size(22.dp).align(Alignment.TopEnd),
                        )
                    }
                }
            }
        }
    }
}

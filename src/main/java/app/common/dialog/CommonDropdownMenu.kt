/*
 * Shared dropdown shell: while expanded, a focusable popup holds a shadowed, rounded, scrollable
 * column into which the caller composes its items.
 */
package app.common.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.soldania.kds.common.DropdownMenuPositionProvider
import theme.AppColors
import theme.AppShapes

/**
 * A dropdown menu drawn in a popup under (or, when there is no room, above) its anchor, placed by
 * DropdownMenuPositionProvider. Nothing is composed while it is collapsed.
 */
@Composable
fun CommonDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The popup closes only when the caller sets expanded to false; onDismissRequest merely
    // reports an outside tap or back press and does not hide anything by itself.
    if (expanded) {
        val density = LocalDensity.current
        // Focusable lets the popup receive back presses and outside taps; the provider gets a 4dp
        // vertical offset and a callback that ignores the placement it reports.
        Popup(
            onDismissRequest = onDismissRequest,
            popupPositionProvider = DropdownMenuPositionProvider(DpOffset(0.dp, 4.dp), density) { _, _ -> },
            properties = PopupProperties(focusable = true),
        ) {
            // verticalScroll lets a list longer than the room left scroll within the popup.
            Column(
                modifier = Modifier
                    .shadow(8.dp, AppShapes.small())
                    .background(AppColors.dropdownBackground(), AppShapes.small())
                    .verticalScroll(rememberScrollState()),
                content = content,
            )
        }
    }
}

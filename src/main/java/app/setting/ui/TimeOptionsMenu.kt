/*
 * Minutes dropdown built on CommonDropdownMenu: every entry of timeArray becomes a white 40dp row
 * labelled with its minutes and a localized unit, and a tap reports the row's index rather than
 * the minute value.
 */
package app.setting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExposedDropdownMenuBoxScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.dialog.CommonDropdownMenu
import com.soldania.kds.R
import theme.AppColors
import theme.AppTypography

/**
 * The minutes menu: one 40dp row per entry of timeArray. onClick receives the row's position, and
 * the row at selectedIndex is drawn in the selected colour (-1 marks none).
 */
@Composable
fun TimeOptionsMenu(
    scope: ExposedDropdownMenuBoxScope,
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    timeArray: List<Int>,
    onClick: (position: Int) -> Unit,
    selectedIndex: Int,
) {
    // Looked up once and shared by every row, so an entry of 5 reads as 5, a space, then this
    // unit.
    val unit = stringResource(R.string.min)
    CommonDropdownMenu(expanded = expanded, onDismissRequest = onDismissRequest) {
        // Rows follow timeArray's order and an empty list opens an empty menu; exposedDropdownSize
        // makes each row match the width of the box's anchor.
        timeArray.forEachIndexed { index, minute ->
            DropdownMenuItem(
                onClick = { onClick(index) },
                modifier = with(scope) { Modifier.exposedDropdownSize() }
                    .height(40.dp)
                    .background(Color.White),
                contentPadding = PaddingValues(horizontal = 12.dp),
            ) {
                // With -1, or an index outside the list, every row keeps the unselected colour.
                Text(
                    text = "$minute $unit",
                    style = AppTypography.body().copy(
                        color = if (selectedIndex == index) AppColors.selected() else AppColors.unselected(),
                    ),
                )
            }
        }
    }
}

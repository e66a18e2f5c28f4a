/*
 * Shows a filter menu tied to an exposed dropdown box, with one row per string resource id in
 * filterModelArray, each row holding a label and a divider under it. CommonDropdownMenu opens and
 * closes the menu through expanded and onDismissRequest. The row whose position equals
 * selectedIndex gets the selected color, and every other row gets the unselected one.
 */
package app.ui.dropdown

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Divider
import androidx.compose.material.ExposedDropdownMenuBoxScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.common.dialog.CommonDropdownMenu
import theme.AppColors
import theme.AppTypography

/**
 * This is an extension on ExposedDropdownMenuBoxScope because exposedDropdownSize() is only
 * reachable in that scope. That modifier sizes every row to the anchor's width. If selectedIndex
 * matches no position (for example -1), every row is drawn unselected. An empty list opens a menu
 * with no rows.
 */
@Composable
fun ExposedDropdownMenuBoxScope.FilterDropDownMenuView(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    filterModelArray: List<Int>,
    onClick: (position: Int) -> Unit,
    selectedIndex: Int
) {

    // onClick receives the row's position, not the resource id. Callers map it back through
    // filterModelArray themselves.
    CommonDropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        content = {
            filterModelArray.forEachIndexed { index, _ ->

                DropdownMenuItem(
                    onClick = { onClick(index) },
                    modifier = Modifier
                        .exposedDropdownSize()
                        .height(40.dp)
                        .background(Color.White),
                    contentPadding = PaddingValues(horizontal = 0.dp),
                    content = {
                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // weight(1f) is a Column modifier. It gives the Box the part of the
                            // Column's height that the 1.dp divider leaves free, so the label area
                            // follows the 40.dp row.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(10.dp)
                                    .weight(1f)
                                    .padding(horizontal = 10.dp),
                                contentAlignment = Alignment.CenterStart
                            ) {

                                // Every entry must be a valid string resource id, or the lookup
                                // fails. With selectedIndex 2, only the third row's label uses
                                // AppColors.selected().
                                Text(
                                    text = stringResource(filterModelArray[index]),
                                    style = AppTypography.body().copy(
                                        color = if (selectedIndex == index)
                                            AppColors.selected()
                                        else
                                            AppColors.unselected(),
                                    ),
                                    textAlign = TextAlign.Start
                                )

                            }
                            // A divider is drawn under every row, including the last one.
                            Divider(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(1.dp),
                                color = AppColors.divider()
                            )
                        }
                    }
                )
            }
        }
    )
}

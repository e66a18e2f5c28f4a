/*
 * Builds the order screen in Compose: a top bar, a middle bar, an order area that fills the rest
 * of the height, and dialogs composed over them. The middle bar holds the pending/completed
 * switch, the order count, the urge badge and the filter menu. Most composables fetch the same
 * OrderViewModel through viewModel() and both read and write its state, so the parts work together
 * only through that shared state. searchSource picks the tab, 0 for pending and otherwise
 * completed, and decides which list, count and filter value is shown or changed. Flags such as
 * clearAllDialogVisible, showAlert, dialogVisible, ready and urgeOnly are set by one element and
 * read by another, and each filter or search change is followed by a view-model call such as
 * filterOrders or search.
 */
package com.soldania.kds.order.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.dialog.CommonCloseableDialog
import app.common.dialog.LoadingView
import app.common.dialog.PrimaryButton
import app.common.dialog.renderCommonDialog
import app.ui.dropdown.FilterDropDownMenuView
import com.blankj.utilcode.util.ActivityUtils
import com.soldania.kds.R
import com.soldania.kds.order.OrderViewModel
import com.soldania.kds.setting.SettingActivity
import com.soldania.kds.websocket.model.CustomData
import theme.AppColors
import theme.AppShapes
import theme.AppTypography
import theme.BaseTextColor
import theme.BaseTextStyle
import kotlin.math.roundToInt

/**
 * Plain dropdown over viewModel.filterLabels, opened and closed through the shared dialogVisible
 * flag that FilterView also drives; choosing an entry closes the menu before the filter value is
 * written.
 */
@Composable
fun OrderFilterMenu(viewModel: OrderViewModel) {
    Box {
        // Stores the chosen option in the filter the menu was opened for.
        val onSelect: (Int) -> Unit = { index ->
            viewModel.dialogVisible.value = false
            if (viewModel.searchSource.value == 0) {
                // Example: with searchSource 0 and index 2, filterLabels[2] becomes the pending
                // tab's filter; any other searchSource value writes the completed tab's filter
                // instead.
                viewModel.orderTypeFilter.value = viewModel.filterLabels[index]
            } else {
                viewModel.completedTypeFilter.value = viewModel.filterLabels[index]
            }
            viewModel.filterOrders()
        }
        DropdownMenu(
            expanded = viewModel.dialogVisible.value,
            onDismissRequest = { viewModel.dialogVisible.value = false }
        ) {
            // One item per label, so the index handed to onSelect is the label's position in
            // filterLabels.
            viewModel.filterLabels.forEachIndexed { index, option ->
                DropdownMenuItem(onClick = { onSelect(index) }) {
                    Text(text = option.toString())
                }
            }
        }
    }
}

/**
 * Bare dialog that lists the dishes of the given data and has a close icon; both the icon and an
 * outside dismiss clear showAlert, the same flag the no-argument OrderAbnormalDialog uses for its
 * visibility.
 */
@Composable
fun OrderAbnormalDialog(viewModel: OrderViewModel, data: CustomData) {
    Dialog(onDismissRequest = { viewModel.showAlert.value = false }) {
        Column {
            LazyColumn {
                // Items are built by index over data.dishes, so each row reads the name and
                // quantity of the same dish.
                items(data.dishes.size) { i ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = data.dishes[i].name,
                            modifier = Modifier.width(2.dp).weight(1f),
                            style = BaseTextStyle.copy(color = BaseTextColor)
                        )
                        // Quantity is shown as "x" plus the number, e.g. quantity 3 gives "x3",
                        // end-aligned in a fixed 28 dp column so counts line up while the weighted
                        // name takes the rest of the row.
                        Text(
                            text = "x" + data.dishes[i].quantity,
                            modifier = Modifier.width(28.dp),
                            textAlign = TextAlign.End,
                            style = BaseTextStyle.copy(color = BaseTextColor)
                        )
                    }
                }
            }
            IconButton(onClick = { viewModel.showAlert.value = false }) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
        }
    }
}

/**
 * Has no visibility check of its own, so the dialog is on screen whenever it is composed; closing
 * or dismissing resets viewModel.message to an empty string.
 */
@Composable
fun MessageDialog(viewModel: OrderViewModel) {
    Dialog(onDismissRequest = { viewModel.message.value = "" }) {
        Column {
            Text(text = viewModel.message.value)
            IconButton(onClick = { viewModel.message.value = "" }) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
        }
    }
}

/**
 * Confirming calls viewModel.clearAll and then hides the dialog, so nothing is cleared by cancel
 * or dismiss.
 */
@Composable
fun ClearAllDialog() {
    val viewModel = viewModel<OrderViewModel>()
    // The dialog's visibility is driven by viewModel.clearAllDialogVisible, the same flag the
    // clear-all button in MainPageTop sets to true; every exit path (confirm, cancel, dismiss)
    // resets it so the dialog closes.
    renderCommonDialog(
        visible = viewModel.clearAllDialogVisible.value,
        message = stringResource(R.string.clear_all_tip),
        cancelText = stringResource(R.string.common_cancel),
        confirmText = stringResource(R.string.common_confirm),
        onConfirm = {
            viewModel.clearAll()
            viewModel.clearAllDialogVisible.value = false
        },
        onCancel = {
            viewModel.clearAllDialogVisible.value = false
        },
        onDismissRequest = {
            viewModel.clearAllDialogVisible.value = false
        }
    )
}

/**
 * Centred placeholder for a tab with no orders; the BoxScope receiver is what allows
 * align(Alignment.Center), and isPending only picks the message while both tabs use the same
 * image.
 */
@Composable
fun BoxScope.EmptyOrderView(isPending: Boolean) {
    Column(
        modifier = Modifier.align(Alignment.Center),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_pending_empty),
            contentDescription = null,
            modifier = Modifier
                .width(164.dp)
                .height(124.dp),
            contentScale = ContentScale.Crop
        )
        // pending_empty for the pending tab, completed_empty otherwise.
        Text(
            text = stringResource(if (isPending) R.string.pending_empty else R.string.completed_empty),
            modifier = Modifier
                .padding(top = 11.dp),
            style = AppTypography.titleLarge().copy(
                color = AppColors.textPrimary()
            )
        )
    }
}

/**
 * Stacks the three sections top to bottom. The dialogs and the loading view are composed after the
 * Column, outside it, so they take no slot in its vertical layout. ClearAllDialog and
 * OrderAbnormalDialog appear only while their view-model flags are true.
 */
@Composable
fun MainPage() {
    Column(
        modifier = Modifier.navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        MainPageTop()
        MainPageMid()
        MainPageOrders()
    }
    ClearAllDialog()
    OrderAbnormalDialog()
    LoadingView()
}

/**
 * Second bar, one 68 dp Box whose children are placed by alignment: the current tab's order count
 * at the start, the pending/completed switch in the centre and FilterView at the end.
 */
@Composable
fun MainPageMid() {
    val viewModel = viewModel<OrderViewModel>()
    Box(
        modifier = Modifier
            .shadow(
                elevation = 0.dp,
                ambientColor = AppColors.borderColor(),
                spotColor = AppColors.borderColor()
            )
            .height(68.dp)
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 16.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // The count line is left out when the tab's list is empty, e.g. 0 pending orders shows no
        // count text and no urge control.
        if (viewModel.searchSource.value == 0) {
            if (viewModel.pendingOrders.size > 0) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "${viewModel.pendingOrders.size}", style = AppTypography.labelLarge()
                            .copy(
                                color = AppColors.primary()
                            )
                    )
                    Text(
                        text = stringResource(R.string.orders_pending), modifier = Modifier
                            .padding(start = 4.dp), style = AppTypography.labelLarge().copy(
                            color = AppColors.textPrimary()
                        )
                    )
                    // The urge control exists only on the pending tab with at least one pending
                    // order, and it hides itself when no order is urged.
                    UrgeView()
                }
            }
        } else {
            if (viewModel.completedOrders.size > 0) {
                Row(
                    verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "${viewModel.completedOrders.size}", style = AppTypography.labelLarge()
                            .copy(
                                color = AppColors.primary()
                            )
                    )
                    Text(
                        text = stringResource(R.string.orders_completed), modifier = Modifier
                            .padding(start = 4.dp), style = AppTypography.labelLarge().copy(
                            color = AppColors.textPrimary()
                        )
                    )
                }
            }
        }
        // Segmented switch: two 110 dp chips in a 228 dp pill with 4 dp padding, so 110 + 110
        // fills the 220 dp inner width exactly; the selected chip gets the primary colour and
        // white text.
        Row(
            Modifier
                .width(228.dp)
                .height(44.dp)
                .clip(AppShapes.pillShape())
                .background(AppColors.surface())
                .padding(4.dp)
                .align(Alignment.Center),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .width(110.dp)
                    .height(36.dp)
                    .clip(AppShapes.chipShape())
                    .background(
                        if (viewModel.searchSource.value == 0) AppColors.primary() else AppColors.surface()
                    )
                    .clickable {
                        // Choosing pending also calls updatePendingList, whereas the completed
                        // chip only changes searchSource.
                        viewModel.searchSource.value = 0
                        viewModel.updatePendingList()
                    }, contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.pending), style = AppTypography.labelMedium().copy(
                        color = if (viewModel.searchSource.value == 0) Color.White else AppColors.textUnselected()
                    )
                )
            }
            Box(
                modifier = Modifier
                    .width(110.dp)
                    .height(36.dp)
                    .clip(AppShapes.chipShape())
                    .background(
                        if (viewModel.searchSource.value != 0) AppColors.primary() else AppColors.surface()
                    )
                    .clickable {
                        viewModel.searchSource.value = 1
                    }, contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.completed),
                    style = AppTypography.labelMedium().copy(
                        color = if (viewModel.searchSource.value == 1) Color.White else AppColors.textUnselected()
                    )
                )
            }
        }
        // FilterView is a BoxScope extension so it can pin itself to the end of this Box.
        FilterView()
    }
}

/**
 * Dropdown anchored on a box that shows the current tab's filter and an arrow for the open state.
 * The filter values are passed to stringResource, so they are string resource ids, and
 * filterLabels holds the same ids for indexOf to match.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BoxScope.FilterView() {
    val viewModel = viewModel<OrderViewModel>()
    // Tapping the anchor toggles dialogVisible, the flag OrderFilterMenu also uses, so a second
    // tap closes an open menu.
    ExposedDropdownMenuBox(
        expanded = viewModel.dialogVisible.value, onExpandedChange = {
            viewModel.dialogVisible.value = !viewModel.dialogVisible.value
        }, modifier = Modifier
            .align(Alignment.CenterEnd)
            .padding(end = 16.dp)
    ) {
        Row(
            Modifier
                .height(32.dp)
                .width(140.dp)
                .border(
                    1.dp, color = AppColors.borderColor(), shape = AppShapes.smallShape()
                )
                .background(
                    color = AppColors.dropdownBackground(),
                    shape = AppShapes.smallShape()
                )
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Shows orderTypeFilter on the pending tab and completedTypeFilter otherwise, resolved
            // from its resource id.
            Text(
                text = stringResource(
                    if (viewModel.searchSource.value == 0)
                        viewModel.orderTypeFilter.value
                    else
                        viewModel.completedTypeFilter.value
                ),
                modifier = Modifier.weight(1f),
                style = AppTypography.bodyMedium().copy(
                    color = AppColors.textAccent()
                )
            )
            // The arrow points up while the menu is open and down while it is closed.
            Image(
                painter = painterResource(
                    if (viewModel.dialogVisible.value) R.drawable.filter_arrow_up else R.drawable.filter_arrow_down
                ),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 4.dp)
                    .size(16.dp)
            )
        }
        // Position of the current tab's filter in filterLabels, passed as the marked entry;
        // indexOf gives -1 when the value is not one of the labels.
        val selectedIndex = if (viewModel.searchSource.value == 0) viewModel.filterLabels.indexOf(
            viewModel.orderTypeFilter.value
        ) else viewModel.filterLabels.indexOf(
            viewModel.completedTypeFilter.value
        )
        // Unlike OrderFilterMenu, a choice goes through viewModel.setFilter with only the index,
        // and the menu closes after the filter is set.
        FilterDropDownMenuView(
            expanded = viewModel.dialogVisible.value,
            onDismissRequest = {
                viewModel.dialogVisible.value = false
            },
            filterModelArray = viewModel.filterLabels,
            onClick = { index ->
                viewModel.setFilter(index)
                viewModel.dialogVisible.value = false
            },
            selectedIndex = selectedIndex
        )
    }
}

/**
 * Fills the height left under the two bars through ColumnScope.weight(1f) and shows the current
 * tab's list, or the empty placeholder when that list has no entries.
 */
@Composable
fun ColumnScope.MainPageOrders() {
    val viewModel = viewModel<OrderViewModel>()
    Box(
        Modifier
            .weight(1f)
            .fillMaxWidth()
            .background(AppColors.background()), contentAlignment = Alignment.TopStart
    ) {
        // The body reads pendingShowList and completedShowList, which are separate lists from the
        // pendingOrders and completedOrders behind the counts in MainPageMid. A searchSource other
        // than 0 or 1 leaves only the background.
        when (viewModel.searchSource.value) {
            0 -> {
                if (viewModel.pendingShowList.isEmpty()) {
                    EmptyOrderView(true)
                } else {
                    OrderView(true, viewModel.pendingShowList)
                }
            }

            1 -> {
                if (viewModel.completedShowList.isEmpty()) {
                    EmptyOrderView(false)
                } else {
                    OrderView(false, viewModel.completedShowList)
                }
            }
        }

    }
}

/**
 * Notice dialog driven by showAlert and alertData: it names the order type with its table number
 * and pick-up code, adds the cancel notice and lists the dish names. It is 380 dp wide and 262 to
 * 360 dp tall, and the close button, an outside dismiss and OK all clear showAlert.
 */
@Composable
fun OrderAbnormalDialog() {
    val viewModel = viewModel<OrderViewModel>()
    CommonCloseableDialog(
        modifier = Modifier
            .width(380.dp)
            .heightIn(262.dp, 360.dp),
        visible = viewModel.showAlert.value,
        onDismissRequest = {
            viewModel.showAlert.value = false
        },
        showCloseButton = true
    ) {
        // Vertical padding of 40 dp on top and 24 dp below keeps the title clear of the close
        // button.
        Column(
            modifier = Modifier
                .padding(top = 40.dp, bottom = 24.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.notice),
                modifier = Modifier
                    .padding(horizontal = 40.dp)
                    .wrapContentSize(),
                textAlign = TextAlign.Center,
                style = AppTypography.titleMedium().copy(
                    color = AppColors.textAccent()
                )
            )
            Spacer(Modifier.size(24.dp))
            // Suffix cases: table "" with code "12" gives "(#12)"; table "A3" with code "" gives
            // "(A3)"; both set gives "(A3,#12)". When both are empty, the first branch still
            // matches and gives "(#)".
            val data = viewModel.alertData.value
            // Table number and/or pick-up code shown after the order type
            val suffix = if (data.table_num.isEmpty()) {
                "(#${data.pick_up_code})"
            } else if (data.pick_up_code.isEmpty()) {
                "(${data.table_num})"
            } else if (data.pick_up_code.isNotEmpty() && data.table_num.isNotEmpty()) {
                "(${data.table_num},#${data.pick_up_code})"
            } else {
                ""
            }
            // Each known order_type maps to its filter label, e.g. "takeaway" with suffix "(A3)"
            // becomes the takeaway label + "(A3)," + the cancel tip; any other order_type yields
            // an empty message, while the dish list below is still shown.
            val message = when (data.order_type) {
                "dine_in" -> stringResource(R.string.filter_dine_in) + suffix + "," +
                        stringResource(R.string.notice_cancel_tip)

                "takeaway" -> stringResource(R.string.filter_takeaway) + suffix + "," +
                        stringResource(R.string.notice_cancel_tip)

                "self_pick_up" -> stringResource(R.string.filter_self_pick_up) + suffix + "," +
                        stringResource(R.string.notice_cancel_tip)

                "delivery" -> stringResource(R.string.filter_delivery) + suffix + "," +
                        stringResource(R.string.notice_cancel_tip)

                else -> ""
            }
            Text(
                text = message,
                textAlign = TextAlign.Center,
                style = AppTypography.bodyLarge().copy(
                    color = AppColors.textAccent()
                )
            )
            // The dish names scroll inside a box 18 to 124 dp tall, so a long list scrolls instead
            // of stretching the dialog.
            LazyColumn(
                modifier = Modifier
                    .padding(horizontal = 40.dp)
                    .fillMaxWidth()
                    .heightIn(18.dp, 124.dp),
                contentPadding = PaddingValues(bottom = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(data.dishes) { goods ->
                    Text(
                        text = goods.name,
                        style = AppTypography.bodyLarge().copy(
                            color = AppColors.textAccent()
                        )
                    )
                }
            }
            // OK only hides the dialog and leaves alertData unchanged.
            PrimaryButton(
                modifier = Modifier
                    .padding(top = 24.dp, bottom = 40.dp)
                    .width(152.dp),
                text = stringResource(R.string.ok),
                onClick = {
                    viewModel.showAlert.value = false
                }
            )
        }
    }
}

/**
 * Search field composed only while ready is true, which the search icon in MainPageTop sets; the
 * RowScope receiver places it in the top bar's Row. Each edit stores the text and calls search at
 * once, so searching follows every keystroke.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun RowScope.SearchInputView() {
    val viewModel = viewModel<OrderViewModel>()
    if (viewModel.ready.value) {
        // CompositionLocals can only be read during composition, so the keyboard controller and
        // focus manager are captured here for the onDone callback, which is not composable.
        val keyboardController = LocalSoftwareKeyboardController.current
        val localFocusManager = LocalFocusManager.current
        val searchHint = stringResource(R.string.search_hint)
        Column(
            modifier = Modifier
                .padding(start = 8.dp)
                .width(200.dp)
                .height(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            BasicTextField(
                value = viewModel.searchQuery.value,
                onValueChange = {
                    viewModel.searchQuery.value = it
                    viewModel.search()
                },
                textStyle = AppTypography.bodyMedium().copy(
                    color = Color.White
                ),
                keyboardActions = KeyboardActions(onDone = {
                    keyboardController?.hide()
                    localFocusManager.clearFocus()
                }),
                singleLine = true,
                maxLines = 1,
                cursorBrush = SolidColor(Color.White), // 设置光标颜色
                decorationBox = { innerTextField ->
                    Box(
                        Modifier
                            .fillMaxWidth(), contentAlignment = Alignment.TopStart
                    ) {
                        // The hint is drawn before innerTextField, so the typed text sits on top
                        // of it, and only for an empty query. The clear icon needs a non-blank
                        // query, so a query of only spaces shows neither.
                        if (viewModel.searchQuery.value.isEmpty()) {
                            Text(
                                text = searchHint, modifier = Modifier.padding(start = 8.dp),
                                style = AppTypography.bodyMedium().copy(
                                    color = AppColors.textHint()
                                ),
                                maxLines = 1, overflow = TextOverflow.Ellipsis
                            )
                        }
                        innerTextField()
                        if (viewModel.searchQuery.value.isNotBlank()) {
                            Image(
                                painter = painterResource(R.drawable.ic_common_input_clear),
                                contentDescription = null, modifier = Modifier
                                    .size(24.dp)
                                    .align(Alignment.CenterEnd)
                                    .clickable {
                                        // Clearing reruns search just as typing does.
                                        viewModel.searchQuery.value = ""
                                        viewModel.search()
                                    })
                        }
                    }

                })
            // White underline 5 dp below the text, standing in for a field border.
            Divider(
                modifier = Modifier
                    .padding(top = 5.dp)
                    .height(1.dp)
                    .fillMaxWidth(), color = Color.White
            )
        }
    }
}

/**
 * Top bar in the primary colour with the settings and search icons and the search field on the
 * left. The device name is centred over the whole bar, independent of that Row, and the clear-all
 * button is pinned to the end.
 */
@Composable
fun MainPageTop() {
    val viewModel = viewModel<OrderViewModel>()
    Box(
        Modifier
            .height(52.dp)
            .fillMaxWidth()
            .background(AppColors.primary()), contentAlignment = Alignment.TopStart
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Opens SettingActivity through ActivityUtils.startActivity.
            Image(
                painter = painterResource(R.drawable.ic_setting),
                contentDescription = null,
                alignment = Alignment.Center,
                contentScale = ContentScale.Inside,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .fillMaxHeight()
                    .width(20.dp)
                    .clickable { ActivityUtils.startActivity(SettingActivity::class.java) }
            )
            Image(
                painter = painterResource(R.drawable.ic_search),
                contentDescription = null,
                alignment = Alignment.Center,
                contentScale = ContentScale.Inside,
                modifier = Modifier
                    .padding(start = 24.dp)
                    .fillMaxHeight()
                    .width(20.dp)
                    .clickable {
                        // Sets ready to true rather than toggling it, which brings in
                        // SearchInputView, composed next in this Row.
                        viewModel.ready.value = true
                    }
            )
            SearchInputView()
        }
        // Aligned to the Box centre, so the name stays centred whatever width the left Row takes.
        Text(
            text = viewModel.deviceName.value,
            modifier = Modifier.align(Alignment.Center),
            style = AppTypography.titleMedium().copy(
                color = Color.White
            )
        )
        Box(
            modifier = Modifier
                .padding(end = 16.dp)
                .width(72.dp)
                .height(32.dp)
                .background(
                    Color.White, AppShapes.smallShape()
                )
                .align(Alignment.CenterEnd)
                .clickable {
                    // Only opens the confirmation; ClearAllDialog reads this flag, and nothing is
                    // cleared until it is confirmed there.
                    viewModel.clearAllDialogVisible.value = true
                }, contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.clear_all),
                style = AppTypography.labelMedium().copy(
                    color = AppColors.primary()
                )
            )
        }
    }
}

/**
 * Urge toggle with a count badge for pending orders flagged is_urge, hidden when that count is 0.
 * Tapping flips urgeOnly and calls filterOrders, and the icon uses its selected drawable while
 * urgeOnly is true.
 */
@Composable
fun UrgeView() {
    val viewModel = viewModel<OrderViewModel>()
    val updateCount = viewModel.updateCount.value
    // Counted from pendingOrders on each composition, e.g. 5 pending orders with 2 urged give a
    // badge of 2.
    val urgeCount = viewModel.pendingOrders.count { it.is_urge }
    if (urgeCount > 0) {
        val urgeOffset by remember { mutableStateOf(Offset.Zero) }
        ConstraintLayout(
            modifier = Modifier
                .padding(start = 24.dp)
                .wrapContentSize()
                .offset {
                    IntOffset(
                        urgeOffset.x.roundToInt(),
                        urgeOffset.y.roundToInt()
                    )
                }
                .clickable {
                    viewModel.urgeOnly.value = !viewModel.urgeOnly.value
                    viewModel.filterOrders()
                }
        ) {
            // Create references for the composables to constrain
            val (icon, badge) = createRefs()

            Image(
                painter = painterResource(
                    if (viewModel.urgeOnly.value)
                        R.drawable.ic_main_urge_select
                    else R.drawable.ic_main_urge
                ),
                contentDescription = null, modifier = Modifier
                    .size(20.dp)
                    .constrainAs(icon) {
                        // Linked on all four sides, so the icon is centred in the layout, which
                        // wraps its content.
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end)
                    },
                contentScale = ContentScale.Crop
            )
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .background(
                        AppColors.badge(), AppShapes.circleShape()
                    )
                    .constrainAs(badge) {
                        // Negative 9 dp margins, half the 18 dp badge, push the badge past the
                        // icon's bottom and end edges so its centre sits on the icon's
                        // bottom-right corner.
                        bottom.linkTo(icon.bottom, -(9).dp)
                        start.linkTo(icon.end, -(9).dp)
                    }, contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "${urgeCount}",
                    textAlign = TextAlign.Center,
                    style = AppTypography.labelMedium().copy(color = Color.White),
                )
            }
        }
    }
}

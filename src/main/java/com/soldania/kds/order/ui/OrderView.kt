/*
 * Draws a kitchen order board. OrderView lays out a horizontal lazy row of order cards and jumps
 * to the view model's searchIndex when it changes. Each OrderViewItem colours its header by
 * comparing the minutes waited with the view model's yellowTime and redTime. Each card then stacks
 * status banners (StatusView and StatusItem), an order remark with a cutlery note, the dish list
 * (OrderCardView, OrderCardViewItem and MoreProductsView) and a bottom button. Tapping a dish, or
 * the button, calls back into OrderViewModel, which every composable here gets through
 * viewModel(), so they share its refresh time, thresholds, update counter and alert ids.
 */
package com.soldania.kds.order.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.soldania.kds.R
import com.soldania.kds.data.order.model.DishModel
import com.soldania.kds.data.order.model.OrderModel
import com.soldania.kds.order.OrderViewModel
import w0.Toaster
import theme.AppColors
import theme.AppShapes
import theme.AppTypography
import h2.StringResources
import util.TimeUtil
import kotlinx.coroutines.launch

/**
 * Shows a banner counting dishes below the visible part of a card's list. The last visible item's
 * index is the number of visible items minus one, plus the first visible index. For example, with
 * first visible index 3 and 5 items on screen it is 4 + 3 = 7, and with 10 dishes the banner reads
 * 10 - 7 - 1 = 2.
 */
@Composable
fun MoreProductsView(lazyListState: LazyListState, totalCount: Int) {
    val lastVisibleIndex =
        lazyListState.layoutInfo.visibleItemsInfo.lastIndex + lazyListState.firstVisibleItemIndex
    // The banner is drawn only while items remain past the last visible one. When every dish fits,
    // nothing is emitted and the list keeps the full height.
    if (lastVisibleIndex < totalCount - 1) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(AppColors.highlightBackground()),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.more_products, (totalCount - lastVisibleIndex - 1).toString()),
                style = AppTypography.label().copy(color = AppColors.highlightText())
            )
        }
    }
}

/**
 * Declared on ColumnScope so the list can use weight(1f) and fill whatever height the card's other
 * parts leave. Pending, completed and cancelled dishes are shown in that order in one LazyColumn
 * that shares one scroll state with the banner.
 */
@Composable
fun ColumnScope.OrderCardView(orderModel: OrderModel, isPending: Boolean) {
    val state = rememberLazyListState()
    val pendingDishes = orderModel.pending_dishes
    val completedDishes = orderModel.completed_dishes
    val cancelledDishes = orderModel.cancelled_dishes
    LazyColumn(
        modifier = Modifier
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            .fillMaxWidth()
            .weight(1f),
        state = state
    ) {
        // Keys are dish ids and must be unique across all three lists, because LazyColumn throws
        // on duplicate keys.
        items(pendingDishes, key = { it.id }) { dish ->
            OrderCardViewItem(Modifier, orderModel, dish, isPending)
        }
        items(completedDishes, key = { it.id }) { dish ->
            OrderCardViewItem(Modifier, orderModel, dish, isPending)
        }
        items(cancelledDishes, key = { it.id }) { dish ->
            OrderCardViewItem(Modifier, orderModel, dish, isPending)
        }
    }
    // The total passed is the sum of the three list sizes, which equals the LazyColumn's item
    // count, so the banner's arithmetic matches the list.
    MoreProductsView(
        state,
        pendingDishes.size + completedDishes.size + cancelledDishes.size
    )
}

/**
 * Draws one dish row. Any status other than "completed" or "cancelled" counts as pending (0).
 * Tapping a pending dish marks it completed, tapping a completed one reverts it to pending, and
 * tapping a cancelled dish does nothing.
 */
@Composable
fun OrderCardViewItem(modifier: Modifier, orderModel: OrderModel, dishModel: DishModel, isPending: Boolean) {
    val viewModel: OrderViewModel = viewModel()
    // 状态：0=pending 未完成菜品；1=completed 完成菜品；2=cancelled 退菜
    val status = if (dishModel.status == "completed") 1 else if (dishModel.status == "cancelled") 2 else 0
    
    Row(
        modifier = modifier
            .padding(bottom = 16.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable(
                onClick = {
                    if (status == 0) {
                        viewModel.changeDishStatus(dishModel, orderModel, "completed")
                    } else if (status == 1) {
                        viewModel.changeDishStatus(dishModel, orderModel, "pending")
                    }
                }
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier
                .width(20.dp)
                .weight(1f)
        ) {
            // 菜品名称
            Text(
                text = buildAnnotatedString {
                    // The added-dish icon appears only on the pending tab. Its id "inline1" must
                    // match the key in the inlineContent map below, or nothing is drawn.
                    if (dishModel.is_add_dishes && isPending){
                        appendInlineContent("inline1")
                    }
                    // The dish name gets the primary colour only when the dish is pending and the
                    // order is not cancelled, and disabled otherwise. Strikethrough is used only
                    // for cancelled dishes.
                    pushStyle(
                        SpanStyle(
                            color = when {
                                status == 0 && !orderModel.is_cancel -> {
                                    AppColors.textPrimary()
                                }
                                else -> {
                                    AppColors.textDisabled()
                                }
                            },
                            textDecoration = if (status == 2) {
                                TextDecoration.LineThrough
                            } else null,
                        )
                    )
                    // pop() in finally keeps the style stack balanced even if building the name
                    // text throws.
                    try {
                        // The spec is added in parentheses unless it is empty or exactly "Default"
                        // or "default". For example, name "Tea" and spec "Large" give "Tea
                        // (Large)". Other casings such as "DEFAULT" are shown.
                        if (dishModel.spec.isNotEmpty() && dishModel.spec != "Default" && dishModel.spec != "default") {
                            append("${dishModel.name} (${dishModel.spec})")
                        } else {
                            append(dishModel.name)
                        }
                    } finally {
                        pop()
                    }
                },
                // 加菜标记
                inlineContent = mapOf(
                    "inline1" to InlineTextContent(
                        Placeholder(
                            width = with(LocalDensity.current) { 40.dp.toPx().toSp() },
                            height = with(LocalDensity.current) { 20.dp.toPx().toSp() },
                            placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                        )
                    ) {
                        // The icon fills the placeholder. Its size goes dp to px to sp, which
                        // undoes the font scale, so the box stays 40 by 20 dp at any text size.
                        Image(
                            painter = painterResource(id = R.drawable.ic_order_status_add_pro),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                )
            )
            // 堂食且外带菜品
            if (orderModel.order_type == "dine_in" && dishModel.is_takeaway) {
                // The takeaway badge appears only for dishes flagged takeaway inside a dine-in
                // order, where they need separate packing.
                Row(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .background(
                            AppColors.badgeBackground(),
                            shape = AppShapes.small()
                        )
                        .wrapContentWidth()
                        .height(24.dp)
                        .padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_dish_takeaway),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                    Text(
                        text = stringResource(id = R.string.filter_takeaway),
                        modifier = Modifier.padding(start = 4.dp),
                        style = AppTypography.caption().copy(color = AppColors.warning())
                    )
                }
            }            // 附加选项
            // Joins extra_option and then extra_needing with ", " after each item. For example,
            // ["Spicy"] and ["No onion"] build "Spicy, No onion, ". Null or empty lists add
            // nothing.
            val builder = StringBuilder()
            dishModel.extra_option?.let { if (dishModel.extra_option.isNotEmpty()) {
                dishModel.extra_option.forEach { builder.append("${it}, ") }
            } }
            dishModel.extra_needing?.let {
                if (dishModel.extra_needing.isNotEmpty()) {
                    dishModel.extra_needing.forEach { builder.append("${it}, ") }
                }
            }
            // A non-empty builder always ends with ", ", so lastIndexOf finds that trailing
            // separator and the delete removes exactly those two characters, giving "Spicy, No
            // onion".
            if (builder.isNotEmpty()) {
                val lastIndex = builder.lastIndexOf(", ")
                builder.delete(lastIndex, lastIndex + 2)
                // The 6 dp spacer plus the text's own 6 dp top padding give about 12 dp between
                // the name block and the options.
                Spacer(modifier = Modifier.padding(top = 6.dp))
                Text(
                    text = builder.toString(),
                    modifier = Modifier.padding(top = 6.dp),
                    style = AppTypography.body().copy(
                        color = when {
                            // Uses the same rule as the name: secondary colour only for a pending
                            // dish in an order that is not cancelled.
                            status == 0 && !orderModel.is_cancel -> {
                                AppColors.textSecondary()
                            }
                            else -> {
                                AppColors.textDisabled()
                            }
                        },
                    )
                )
            }
            // 备注
            if (dishModel.remark.isNotEmpty()) {
                // The remark box is emitted only when the dish remark is non-empty.
                Box(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .wrapContentHeight()
                        .fillMaxWidth()
                        .background(
                            AppColors.remarkBackground(),
                            shape = AppShapes.small()
                        )
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        text = dishModel.remark,
                        style = AppTypography.body().copy(
                            color = when {
                                status == 0 && !orderModel.is_cancel -> {
                                    AppColors.textPrimary()
                                }
                                else -> {
                                    AppColors.textDisabled()
                                }
                            },
                        )
                    )
                }
            }
        }
        // The quantity area is held between 32 and 60 dp wide. The name column's weight(1f) takes
        // the rest of the row.
        Row(
            modifier = Modifier.widthIn(min = 32.dp, max = 60.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 数量
            Text(
                text = "x${dishModel.quantity}",
                style = when {
                    // Only a pending dish in an order that is not cancelled gets the large
                    // quantity style. Other dishes drop to the disabled body style.
                    status == 0 && !orderModel.is_cancel -> {
                        AppTypography.quantity().copy(color = AppColors.textPrimary())
                    }
                    else -> {
                        AppTypography.body().copy(color = AppColors.textDisabled())
                    }
                }
            )
            // 完成图标
            if (status == 1) {
                // The check mark is shown only for completed dishes (status 1).
                Image(
                    painter = painterResource(id = R.drawable.ic_dish_completed),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(20.dp)
                )
            }
        }
    }
    // A divider follows every dish row, including the last one.
    Divider(
        modifier = Modifier.padding(bottom = 16.dp),
        color = AppColors.dishDivider()
    )
}

/**
 * Shows the orders of one tab side by side. isPending picks which tab's styling and actions each
 * card uses.
 */
@Composable
fun OrderView(isPending: Boolean, list: List<OrderModel>) {
    val viewModel: OrderViewModel = viewModel()
    val state = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Reruns whenever searchIndex changes. A negative value means there is no target, so the row
    // is not moved.
    LaunchedEffect(viewModel.searchIndex.value) {
        if (viewModel.searchIndex.value >= 0) {
            coroutineScope.launch {
                // scrollToItem jumps without animation. The index is a position in list, so it
                // must be computed against this same list.
                state.scrollToItem(viewModel.searchIndex.value)
            }
        }
    }
    LazyRow(
        modifier = Modifier
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            .fillMaxWidth(),
        state = state,
        contentPadding = PaddingValues(bottom = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Cards are keyed by order id so each card keeps its remembered state, such as its dish
        // list scroll, when orders are added or reordered. Duplicate ids would throw.
        items(list.size, key = { index -> list[index].id }) { index ->
            OrderViewItem(Modifier, isPending, list[index])
        }
    }
}

@Composable
fun OrderViewItem(modifier: Modifier, isPending: Boolean, model: OrderModel) {
    val viewModel: OrderViewModel = viewModel()
    // Minutes waited, from millisecond times using integer division, so they round down. For
    // example, 150000 ms gives 2. If create_at is later than lastRefreshTime, the value is negative.
    val minutes = (viewModel.lastRefreshTime.value - model.create_at) / 60000
    // Each card is a fixed 288 dp wide and fills the row's height, so the dish list inside gets
    // the height the header, banners and footer leave.
    Column(
        modifier = modifier
            .width(288.dp)
            .fillMaxHeight()
            .background(Color.White, shape = AppShapes.card()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .height(92.dp)
                .background(
                    //开关卡样式
                    when {
                        isPending -> {
                            // For example, with yellowTime 10 and redTime 20, 5 minutes gives
                            // white, 15 gives the warning colour and 25 gives the alert colour.
                            when {
                                // Below yellowTime minutes the header is white.
                                minutes in 0..< viewModel.yellowTime.value -> {
                                    Color.White
                                }
                                // From yellowTime up to, but not including, redTime minutes,
                                // the header is the warning colour.
                                minutes < viewModel.redTime.value && minutes >= viewModel.yellowTime.value -> {
                                    AppColors.warning()
                                }
                                else -> {
                                    // At or above redTime, and for negative minutes, the
                                    // header is the alert colour.
                                    AppColors.alert()
                                }
                            }
                        }
                        else -> {
                            when {
                                // On the other tab the header shows only the outcome: the
                                // cancelled colour for cancelled orders and the completed colour
                                // for the rest.
                                model.is_cancel -> {
                                    AppColors.cancelledHeader()
                                }
                                else -> {
                                    AppColors.completedHeader()
                                }
                            }
                        }
                    },
                    shape = RoundedCornerShape(
                        topStart = 8.dp,
                        topEnd = 8.dp,
                    )
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 待处理且未达到两个时长阈值时使用深色图标和文字
            val useDarkContent = isPending &&
                minutes < viewModel.yellowTime.value &&
                minutes < viewModel.redTime.value
            //顶部样式
            Row(
                modifier = Modifier
                    .height(52.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // An order_type other than dine_in, takeaway or delivery falls through to the self
                // pick-up icon. The black variant is used only on the light header.
                Image(
                    painter = painterResource(
                        id = when (model.order_type) {
                            "dine_in" -> {
                                if (useDarkContent) R.drawable.ic_order_type_dine_in_black else R.drawable.ic_order_type_dine_in_white
                            }
                            "takeaway" -> {
                                if (useDarkContent) R.drawable.ic_order_type_takeaway_black else R.drawable.ic_order_type_takeaway_white
                            }
                            "delivery" -> {
                                if (useDarkContent) R.drawable.ic_order_type_delivery_black else R.drawable.ic_order_type_delivery_white
                            }
                            else -> {
                                if (useDarkContent) R.drawable.ic_order_type_self_pick_up_black else R.drawable.ic_order_type_self_pick_up_white
                            }
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
                // The label uses the same type mapping as the icon, so unknown types read as self
                // pick-up.
                Text(
                    text = stringResource(
                        id = when (model.order_type) {
                            "dine_in" -> R.string.filter_dine_in
                            "takeaway" -> R.string.filter_takeaway
                            "delivery" -> R.string.filter_delivery
                            else -> R.string.filter_self_pick_up
                        }
                    ),
                    modifier = Modifier.padding(start = 8.dp),
                    style = AppTypography.headline().copy(
                        color = if (useDarkContent) AppColors.textPrimary() else Color.White,
                    )
                )
            }
            // The second bar uses the light variant under a light header and the darker bar under
            // the coloured ones.
            Row(
                modifier = Modifier
                    .height(40.dp)
                    .fillMaxWidth()
                    .background(if (useDarkContent) AppColors.headerBarLight() else AppColors.headerBar())
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // 读取以便刷新时重组
                viewModel.updateCount.value
                //桌号/取餐编号
                Text(
                    text = when {
                        // Shows only the pick-up code when the table is empty, only the table when
                        // the code is empty, and both otherwise. For example, table "A3" and code
                        // "105" give "A3/105".
                        model.table_num.isEmpty() -> {
                            model.pick_up_code
                        }
                        model.pick_up_code.isEmpty() -> {
                            model.table_num
                        }
                        model.pick_up_code.isNotEmpty() && model.table_num.isNotEmpty() -> {
                            "${model.table_num}/${model.pick_up_code}"
                        }
                        else -> ""
                    },
                    style = AppTypography.headline().copy(
                        color = if (useDarkContent) AppColors.textPrimary() else Color.White,
                    )
                )
                // 等待时长或订单状态
                Row(
                    modifier = Modifier.wrapContentSize(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Pending cards show a clock icon, in black on a light header. Other cards
                    // show a cancelled or completed icon.
                    Image(
                        painter = painterResource(
                            id = if (isPending) {
                                if (useDarkContent) R.drawable.ic_order_time_black else R.drawable.ic_order_time
                            } else if (model.is_cancel) {
                                R.drawable.ic_order_canceled
                            } else {
                                R.drawable.ic_order_completed
                            }
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp)
                    )
                    // Pending cards show the minutes waited with the localized unit appended.
                    // Other cards show "canceled" or "completed". The minutes follow
                    // lastRefreshTime rather than a clock of their own.
                    Text(
                        text = if (isPending) {
                            "$minutes${stringResource(id = R.string.min)}"
                        } else {
                            stringResource(id = if (model.is_cancel) R.string.canceled else R.string.completed)
                        },
                        modifier = Modifier.padding(start = 4.dp),
                        style = AppTypography.label().copy(
                            color = if (useDarkContent) AppColors.textPrimary() else Color.White,
                        )
                    )
                }
            }
        }
        // Status banners sit between the header and the order remark, one per matching condition.
        StatusView(isPending, model)
        // 订单备注，自取和外送附带餐具说明
        var remark = model.remark
        // Self pick-up and delivery orders get a cutlery line put before the remark, with " \n"
        // between them. Their remark is then never empty, so the remark box always appears for
        // those types.
        if (model.order_type == "self_pick_up" || model.order_type == "delivery") {
            val cutlery = if (model.is_need_cutlery) {
                stringResource(id = com.fensaren.project_common.R.string.print_need_cutlery)
            } else {
                stringResource(id = com.fensaren.project_common.R.string.print_not_need_cutlery)
            }
            remark = cutlery + " \n" + model.remark
        }
        if (remark.isNotEmpty()) {
            // The remark box has a fixed height of 56 dp, leaving 32 dp for text inside the 12 dp
            // padding.
            Box(
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                    .height(56.dp)
                    .fillMaxWidth()
                    .background(AppColors.remarkBackground(), shape = AppShapes.small())
                    .padding(12.dp)
            ) {
                Text(
                    text = remark,
                    style = AppTypography.body().copy(color = AppColors.textPrimary())
                )
            }
        }
        // The dish list comes after the remark and takes the height left in the card through its
        // weight.
        OrderCardView(model, isPending)
        //底部间隔线样式
        Divider(
            color = AppColors.divider(),
        )
        // The footer keeps its 72 dp height even for cancelled orders, where no button is drawn.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            if (!model.is_cancel) {
                Box(
                    modifier = Modifier
                        .width(256.dp)
                        .height(40.dp)
                        .padding(horizontal = 12.dp)
                        .background(
                            if (isPending) AppColors.primary() else Color.White,
                            shape = AppShapes.small()
                        )
                        .border(
                            width = if (isPending) 0.dp else 1.dp,
                            color = AppColors.primary(),
                            shape = AppShapes.small()
                        )
                        .clickable {
                            // On the pending tab this completes the whole order. On the other tab
                            // an order with no pending dishes only shows a toast, and any other
                            // order is set back to pending.
                            if (isPending) {
                                viewModel.markOrderCompleted(model.id)
                            } else if (model.pending_dishes.size == 0) {
                                Toaster.show(StringResources.get(R.string.change_order_status_tip))
                            } else {
                                viewModel.markOrderPending(model.id)
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The styles swap between tabs: filled primary with white text when pending,
                    // and white with a primary outline and primary text otherwise.
                    Text(
                        text = stringResource(id = if (isPending) R.string.completed else R.string.not_completed),
                        style = AppTypography.label().copy(
                            color = if (isPending) Color.White else AppColors.primary(),
                        )
                    )
                }
            }
        }
    }
}

/**
 * Draws one banner row. StatusView passes the type codes: 0 urge, 1 added dishes, 2 delivery, 3
 * alert and 4 self pick-up. Type 3, like any other code not listed, takes the else branches for
 * background, icon, text and colour.
 */
@Composable
fun StatusItem(type: Int, model: OrderModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(
                color = when (type) {
                    // Delivery (2) and self pick-up (4) share a background, an icon and a text
                    // colour. Only their string and time differ.
                    0 -> AppColors.urgeBackground()
                    1 -> AppColors.highlightBackground()
                    2, 4 -> AppColors.deliveryBackground()
                    else -> AppColors.badgeBackground()
                }
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(
                id = when (type) {
                    0 -> R.drawable.ic_order_status_urge
                    1 -> R.drawable.ic_order_status_add_pro
                    2, 4 -> R.drawable.ic_order_status_delivery
                    else -> R.drawable.ic_order_status_other
            }
            ),
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
        // The localized am and pm labels are handed to TimeUtil.formatTime for the delivery and
        // pick-up times.
        val am = stringResource(id = R.string.am)
        val pm = stringResource(id = R.string.pm)
        Text(
            text = stringResource(
                id = when (type) {
                    0 -> R.string.order_urge
                    1 -> R.string.order_new_products
                    2 -> R.string.order_delivery
                    4 -> R.string.order_pick_up
                    else -> R.string.notification
                },
                when (type) {
                    // Only types 2 and 4 pass a formatted time into the string. Every other type
                    // passes an empty argument.
                    2 -> TimeUtil.formatTime(model.delivered_at, am, pm)
                    4 -> TimeUtil.formatTime(model.self_pick_up_at, am, pm)
                    else -> ""
                }
            ),
            modifier = Modifier.padding(start = 8.dp),
            style = AppTypography.subtitle().copy(
                color = when (type) {
                    0 -> AppColors.alert()
                    1 -> AppColors.highlightText()
                    2, 4 -> AppColors.deliveryText()
                    else -> AppColors.warning()
                }
            )
        )
    }
}

/**
 * Stacks banners in a fixed order: urge, delivery, self pick-up, added dishes, alert. An order can
 * show several of them at once.
 */
@Composable
fun StatusView(isPending: Boolean, model: OrderModel) {
    val viewModel: OrderViewModel = viewModel()
    // 读取以便刷新时重组
    viewModel.updateCount.value
    // The urge banner appears only on the pending tab.
    if (model.is_urge && isPending) {
        StatusItem(0, model)
    }
    // A delivered_at of 0 means no delivery time is set, so no delivery banner is shown.
    if (model.order_type == "delivery" && model.delivered_at != 0L) {
        StatusItem(2, model)
    }
    // Every self pick-up order gets the pick-up banner, whatever its self_pick_up_at value is.
    if (model.order_type == "self_pick_up") {
        StatusItem(4, model)
    }
    var hasAddedDishes = false
    // Only pending dishes are scanned, so added dishes that are already completed or cancelled do
    // not trigger the banner.
    model.pending_dishes.forEach { dish ->
        if (dish.is_add_dishes) {
            hasAddedDishes = true
        }
    }
    if (isPending && hasAddedDishes) {
        StatusItem(1, model)
    }
    // The alert banner is shown for pending orders whose id is in the view model's alertOrderIds.
    if (isPending && viewModel.alertOrderIds.contains(model.id)){
        StatusItem(3, model)
    }
}

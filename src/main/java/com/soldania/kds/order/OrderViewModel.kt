/*
 * Holds the state behind the order screens and keeps it in step with the server. loadInitialData
 * runs these steps in order: device detail, order types and filter labels, login model, settings,
 * the stored completed list, then the pending list. Every status change, cancel or websocket
 * message ends in updatePendingList. That call rebuilds pendingOrders from the server and removes
 * any of those orders from completedOrders. filterOrders then turns both raw lists into the two
 * show lists the UI reads, and saveCompleteList writes the completed list to storage without
 * duplicate ids.
 */
package com.soldania.kds.order

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.soldania.kds.R
import com.soldania.kds.data.login.model.LoginModel
import com.soldania.kds.data.login.repository.LoginRepository
import com.soldania.kds.data.order.model.DishModel
import com.soldania.kds.data.order.model.OrderModel
import com.soldania.kds.data.order.repository.OrderRepository
import com.soldania.kds.model.EventModel
import com.soldania.kds.websocket.model.CustomData
import app.common.dialog.TrafficLightSettings
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import loading.LoadingState
import app.log.MBLogUtils
import w0.ErrorReporter
import java.util.Timer

class OrderViewModel(
    private val loginRepository: LoginRepository,
    private val orderRepository: OrderRepository
) : ViewModel() {

    // ── State ──────────────────────────────────────────────────────────────────

    lateinit var timer: Timer
    /**
     * Stays null until loadInitialData reads it. While it is null, updatePendingList returns
     * early, and the other requests send an empty shop id.
     */
    var loginModel: LoginModel? = null
    var soundEnabled = false
    private val showLoading = mutableStateOf(true)
    /**
     * redTime and yellowTime are read from TrafficLightSettings in loadInitialData and again in
     * updateSettings.
     */
    var redTime = mutableStateOf(0)
        private set
    var yellowTime = mutableStateOf(0)
        private set

    val deviceName = mutableStateOf("App")
    val clearAllDialogVisible = mutableStateOf(false)
    val showAlert = mutableStateOf(false)
    val alertData = mutableStateOf(CustomData())
    /**
     * Ids are only ever appended here, once for each food_back or abnormal alert, so the same id
     * can appear more than once.
     */
    val alertOrderIds = mutableStateListOf<String>()
    val ready = mutableStateOf(false)

    val dialogVisible = mutableStateOf(false)
    var searchQuery = mutableStateOf("")
        private set
    /**
     * Stays -1 until a search matches, and changes only on a match. It indexes into pendingOrders
     * or completedOrders, as searchSource selects, not into the show lists.
     */
    var searchIndex = mutableStateOf(-1)
        private set
    /** 0 = pending panel, 1 = completed panel */
    var searchSource = mutableStateOf(0)
        private set

    // ── Order type filters ─────────────────────────────────────────────────────

    /** Display labels of the order type filters. */
    val filterLabels: MutableList<Int> = mutableListOf(
        R.string.filter_all,
        R.string.filter_dine_in,
        R.string.filter_takeaway,
        R.string.filter_self_pick_up,
        R.string.filter_delivery
    )

    /** Maps each label to the API orderType key used for filtering. */
    private val filterTypeMap: Map<Int, String> = mapOf(
        R.string.filter_all to "all",
        R.string.filter_dine_in to "dine_in",
        R.string.filter_takeaway to "takeaway",
        R.string.filter_self_pick_up to "self_pick_up",
        R.string.filter_delivery to "delivery"
    )

    /**
     * updatePendingList keeps only server orders whose order_type is listed here. While this list
     * is empty, no pending order is kept.
     */
    val orderTypes: MutableList<String> = mutableListOf()

    /**
     * orderTypeFilter and completedTypeFilter hold string resource ids, not the API keys.
     */
    var orderTypeFilter = mutableStateOf(R.string.filter_all)
        private set
    var completedTypeFilter = mutableStateOf(R.string.filter_all)
        private set
    /**
     * Applies only to the pending panel. filterOrders ignores it for the completed panel.
     */
    val urgeOnly = mutableStateOf(false)

    // ── Order lists ────────────────────────────────────────────────────────────

    val pendingOrders = mutableStateListOf<OrderModel>()
    /**
     * The show lists are derived by filterOrders, which rebuilds both from scratch on every call.
     */
    val pendingShowList = mutableStateListOf<OrderModel>()
    /**
     * Kept locally and persisted by saveCompleteList. It can hold repeated ids, which saving and
     * filtering both drop.
     */
    val completedOrders = mutableStateListOf<OrderModel>()
    val completedShowList = mutableStateListOf<OrderModel>()

    // ── Internal state ─────────────────────────────────────────────────────────

    var lastRefreshTime = mutableStateOf(0L)
        private set
    /**
     * Incremented when fields of an order are changed in place. A state list tracks adds and
     * removes but not changes to its elements, so the UI can watch this counter instead.
     */
    var updateCount = mutableStateOf(0)
        private set

    // ── Init ───────────────────────────────────────────────────────────────────

    /**
     * Load all initial data:
     * 1. Fetch device detail
     * 2. Read the order-type list and build the filter labels
     * 3. Read the login model and device name
     * 4. Read the settings
     * 5. Restore the completed-order list
     * 6. Triggers [updatePendingList] to populate the pending panel
     */
    fun loadInitialData() {
        // All steps run in one coroutine, one after another. The completed list is restored and
        // joined before updatePendingList, so its pruning of reopened orders works on the restored
        // entries.
        viewModelScope.launch {
            // 1. Fetch device detail from server
            loginRepository.deviceDetail()
                .onFailure { ErrorReporter.report() }

            // 2. Order type list
            orderTypes.clear()
            // A null type list counts as empty, which leaves only the filter_all label.
            orderTypes.addAll(loginRepository.getOrderTypeList() ?: emptyList())
            // Labels follow the server's order, and unknown types get no label. For example,
            // ["delivery", "dine_in"] gives [all, delivery, dine_in].
            filterLabels.clear()
            filterLabels.add(R.string.filter_all)
            orderTypes.forEach {
                when (it) {
                    "dine_in" -> filterLabels.add(R.string.filter_dine_in)
                    "takeaway" -> filterLabels.add(R.string.filter_takeaway)
                    "self_pick_up" -> filterLabels.add(R.string.filter_self_pick_up)
                    "delivery" -> filterLabels.add(R.string.filter_delivery)
                }
            }

            // 3. Read login model and device name
            loginModel = loginRepository.getLoginModel()
            deviceName.value = loginRepository.getDeviceName()

            // 4. Read settings
            redTime.value = TrafficLightSettings.getRedTime()
            yellowTime.value = TrafficLightSettings.getYellowTime()
            soundEnabled = TrafficLightSettings.getOpenSound()

            // Emitted once login model and settings are loaded, but before either order list is
            // filled.
            LoadingState.eventFlow.emit(EventModel("main_event_init_websocket"))

            // 5. Restore completed orders
            loadCompletedList().join()

            // 6. Populate pending list from API
            updatePendingList()
        }
    }

    // ── Order operations ───────────────────────────────────────────────────────

    fun reloadOrder(orderId: String) {
        // Re-syncs the whole pending list from the server.
        updatePendingList()
    }

    /**
     * The save runs asynchronously with a copy that has no repeated ids, while completedOrders
     * itself keeps its repeats.
     */
    fun saveCompleteList() {
        viewModelScope.launch {
            // distinct id for completed list
            orderRepository.saveCompletedOrders(completedOrders.distinctBy { it.id })
        }
    }

    /** Searches pending orders first; if no match, searches completed. */
    fun search() {
        viewModelScope.launch {
            // A match needs table_num or pick_up_code to equal the query exactly, ignoring case; a
            // query of "a12" matches table "A12". The first matching pending order wins and sets
            // searchSource to 0.
            var targetIdx = pendingOrders
                .filter { order ->
                    searchQuery.value.compareTo(order.table_num, true) == 0 ||
                        searchQuery.value.compareTo(order.pick_up_code, true) == 0
                }
                .let { if (it.isNotEmpty()) { searchSource.value = 0; pendingOrders.indexOf(it[0]) } else -1 }

            // Completed orders are searched only when no pending order matches.
            if (targetIdx < 0) {
                targetIdx = completedOrders
                    .filter { order ->
                        searchQuery.value.compareTo(order.table_num, true) == 0 ||
                            searchQuery.value.compareTo(order.pick_up_code, true) == 0
                    }
                    .let { if (it.isNotEmpty()) { searchSource.value = 1; completedOrders.indexOf(it[0]) } else -1 }
            }

            // When nothing matches, both searchIndex and searchSource keep their previous values.
            if (targetIdx >= 0) searchIndex.value = targetIdx
        }
    }

    fun startTimer() {
        viewModelScope.launch {
            // The task runs at once and then every 30000 ms on a non-daemon thread. Each call
            // creates a new Timer, and only the one stored last can be cancelled by stopTimer.
            val newTimer = Timer("", false)
            newTimer.scheduleAtFixedRate(TimerRefreshTask(this@OrderViewModel), 0L, 30000L)
            timer = newTimer
        }
    }

    fun stopTimer() {
        viewModelScope.launch {
            // The guard avoids UninitializedPropertyAccessException when stopTimer runs before
            // startTimer.
            if (::timer.isInitialized) timer.cancel()
        }
    }

    /**
     * Fetches the current pending order list from the API, updates [pendingOrders],
     * and re-runs the type/urge filter.
     */
    fun updatePendingList() {
        viewModelScope.launch {
            if (loginModel == null) {
                MBLogUtils.writeCommonLog(
                     "KDS", null, null,
                    mapOf("fun" to "updatePendingList", "msg" to "loginModel is null")
                )
                return@launch
            }

            // The loading indicator is hidden again on both success and failure.
            LoadingState.showLoading()
            val shopId = loginModel?.kds_device_info?.shop_id ?: ""

            orderRepository.pendingList(shopId)
                .onSuccess { serverOrders ->
                    LoadingState.hideLoading()
                    // pendingOrders is only filled from server
                    pendingOrders.clear()

                    MBLogUtils.writeCommonLog(
                        "KDS", null, null,
                        mapOf(
                            "fun" to "updatePendingList",
                            "msg" to "requested ${serverOrders.size} records, to be putting into pendingList",
                            "orderTypeList" to com.blankj.utilcode.util.GsonUtils.toJson(orderTypes)
                        )
                    )

                    // An order the server lists as pending loses every entry with its id in
                    // completedOrders. This happens even when its type then keeps it out of
                    // pendingOrders.
                    serverOrders.forEach { order ->
                        // remove order from complete list if already present
                        val lastMatchIndex = completedOrders
                            .foldIndexed(-1) { idx, found, item -> if (item.id == order.id) idx else found }
                        // lastMatchIndex is the index of the last completed entry with this id;
                        // every entry with this id is removed.
                        if (lastMatchIndex >= 0) completedOrders.removeAll { it.id == order.id }

                        // check order type
                        if (!listOf("all", "dine_in", "takeaway", "self_pick_up", "delivery").contains(order.order_type))
                            MBLogUtils.writeCommonLog(
                                "KDS", null, null,
                                mapOf("fun" to "updatePendingList", "msg" to "${order.order_type} is not a invalid orderType")
                            )

                        // With orderTypes ["dine_in"], a delivery order is dropped here but has
                        // still been removed from completedOrders.
                        if (order.order_type in orderTypes) {
                            MBLogUtils.writeCommonLog(
                                "KDS", null, null,
                                mapOf("fun" to "updatePendingList", "msg" to "add ${order.id} to pendingList")
                            )
                            pendingOrders.add(order)
                        }
                    }

                    // save completed orders
                    saveCompleteList()
                    // Persists the pruned completed list, then rebuilds both show lists.
                    filterOrders()
                }
                .onFailure {
                    LoadingState.hideLoading()
                    MBLogUtils.writeCommonLog(
                        "KDS", null, null,
                        mapOf("fun" to "updatePendingList", "msg" to "failed to request pending list")
                    )
                    ErrorReporter.report()
                }
        }
    }

    /** Reloads the device name and the settings. */
    fun updateSettings() {
        viewModelScope.launch {
            deviceName.value = loginRepository.getDeviceName()
            redTime.value = TrafficLightSettings.getRedTime()
            yellowTime.value = TrafficLightSettings.getYellowTime()
            soundEnabled = TrafficLightSettings.getOpenSound()
            // Also copies the new name into the in-memory login model.
            loginModel?.kds_device_info?.name = deviceName.value
        }
    }

    /**
     * Delegates to [updatePendingList] to sync the pending panel.
     */
    fun reloadOrderStatus(orderId: String) {
        updatePendingList()
    }

    /**
     * Applies the change on screen before the request and rolls it back if the request fails. The
     * dish moves according to the list it is found in, not according to status, which is only sent
     * to the server. A dish found in neither list is treated as completed.
     */
    fun changeDishStatus(dishModel: DishModel, orderModel: OrderModel, status: String) {
        val id = dishModel.id
        val orderId = orderModel.id
        // index of the dish in its list, used to roll back on failure
        var isPending = true
        var originalIndex = orderModel.pending_dishes.indexOf(dishModel)
        if (originalIndex < 0) {
            isPending = false
            originalIndex = orderModel.completed_dishes.indexOf(dishModel)
        }
        // The start time is kept so a rollback can wait until at least 400 ms have passed.
        val startTime = System.currentTimeMillis()

        if (isPending) {
            dishModel.status = "completed"
            orderModel.pending_dishes.remove(dishModel)
            orderModel.completed_dishes.add(dishModel)
        } else {
            dishModel.status = "pending"
            orderModel.completed_dishes.remove(dishModel)
            orderModel.pending_dishes.add(dishModel)
        }

        viewModelScope.launch {
            val shopId = loginModel?.kds_device_info?.shop_id ?: ""

            orderRepository.dishStatusUpdate(shopId, id, orderId, status)
                .onSuccess {
                    // move the order to the completed list when all its pending dishes are this dish
                    val targetOrders = pendingOrders.filter { it.id == orderId }
                    // The check reads the pendingOrders entry for this order, which may already
                    // include the local move made above.
                    if (targetOrders.isNotEmpty()) {
                        for (targetOrder in targetOrders) {
                            val sameIdDishes = targetOrder.pending_dishes.filter { it.id == id }
                            // True when every remaining pending dish has this dish's id, including
                            // when none remain. For example, if pending_dishes is empty after the
                            // move, 0 == 0 and the order is copied to completedOrders.
                            if (sameIdDishes.size == targetOrder.pending_dishes.size && status == "completed") {
                                sameIdDishes.forEach { it.status = status }
                                completedOrders.add(targetOrder)
                                saveCompleteList()
                            }
                        }
                    }
                    // update pendingOrders from server
                    updatePendingList()
                }
                .onFailure {
                    // wait at least 400 ms before rolling back the local change
                    val elapsed = System.currentTimeMillis() - startTime
                    // For example, a failure after 150 ms waits another 250 ms before rolling
                    // back.
                    if (elapsed < 400L) delay(400L - elapsed)
                    if (isPending) {
                        dishModel.status = "pending"
                        // The dish is reinserted at its original index, so the list order is
                        // restored.
                        orderModel.pending_dishes.add(originalIndex, dishModel)
                        orderModel.completed_dishes.remove(dishModel)
                    } else {
                        dishModel.status = "completed"
                        orderModel.completed_dishes.add(originalIndex, dishModel)
                        orderModel.pending_dishes.remove(dishModel)
                    }
                }
        }

    }

    /**
     * Changes an order's status. When marking as "completed" the order is added to
     * the local completed list. The pending list is then re-synced.
     */
    fun changeOrderStatus(orderId: String, status: String) {
        // The loading indicator is shown before the coroutine starts and hidden in both outcomes.
        LoadingState.showLoading()
        viewModelScope.launch {
            val shopId = loginModel?.kds_device_info?.shop_id ?: ""

            orderRepository.orderStatusUpdate(shopId, orderId, status)
                .onSuccess {
                    LoadingState.hideLoading()
                    // add it to completed orders
                    if (status == "completed") {
                        // The order is copied only if it is currently pending. If the server still
                        // lists it as pending, the updatePendingList call below removes it from
                        // completedOrders again.
                        pendingOrders
                            .firstOrNull { it.id == orderId }
                            ?.let { completedOrders.add(it) }
                    }
                    // save the completed list
                    saveCompleteList()
                    updatePendingList()
                }
                .onFailure {
                    LoadingState.hideLoading()
                    MBLogUtils.writeCommonLog(
                        "KDS", null, null,
                        mapOf("fun" to "updatePendingList", "msg" to "failed to change order status")
                    )
                    ErrorReporter.report()
                }
        }
    }

    fun updateTableNumber(orderId: String, tableNum: String) {
        pendingOrders.forEach {
            if (orderId == it.id) {
                // The counter goes up once for each matching entry, since table_num is changed in
                // place.
                updateCount.value++
                it.table_num = tableNum
            }
        }
    }

    /**
     * markOrderCompleted and markOrderPending are shortcuts for the two status values.
     */
    fun markOrderCompleted(orderId: String) = changeOrderStatus(orderId, "completed")
    fun markOrderPending(orderId: String) = changeOrderStatus(orderId, "pending")

    /** Clears all completed orders, then re-fetches the pending list from server. */
    fun clearAll() {
        // Clears both the in-memory list and the stored list before the pending list is refreshed.
        viewModelScope.launch {
            completedOrders.clear()
            orderRepository.saveCompletedOrders(emptyList())
            updatePendingList()
        }
    }

    /** Loads the persisted completed-order list into [completedOrders]. */
    fun loadCompletedList() =
        viewModelScope.launch {
            // Clearing first means repeated loads do not stack entries.
            completedOrders.clear()
            // Duplicate ids in the stored list are dropped, keeping the first occurrence.
            // remove duplicated ID in completed list
            completedOrders.addAll(orderRepository.loadCachedOrders().distinctBy { it.id })
        }

    // ── WebSocket ──────────────────────────────────────────────────────────────

    fun onCustomData(customData: CustomData) {
        // Collects every pending entry that has the message's order id.
        val pendingOrder = pendingOrders.mapNotNull {
            if (it.id == customData.order_id) it else null
        }

        // An order that is no longer pending is flagged as cancelled in the completed list only
        // by a "cancel" message.
        if (pendingOrder.isNullOrEmpty()) {
            // When the order is not pending, each matching completed entry bumps updateCount
            // whatever the message type, and the list is saved.
            val comOrder = completedOrders.mapNotNull {
                if (it.id == customData.order_id) it else null
            }
            comOrder.onEach {
                updateCount.value++
                if (customData.type == "cancel") it.is_cancel = true
            }
            saveCompleteList()
        } else {
            // Only a "cancel" message flags the pending order as cancelled.
            if (customData.type == "cancel") pendingOrder.first().is_cancel = true
            // An alert is raised only if at least one of the order's pending dishes has an id
            // listed in customData.dishes. For example, pending dishes d1 and d2 with message
            // dishes [d2] raise the alert.
            if (customData.type == "food_back" || customData.type == "abnormal") {
                val needAlertList = pendingOrder.first().pending_dishes.mapNotNull {
                    val pendingDish = it
                    val matchingDishes = customData.dishes.mapNotNull {
                        if (pendingDish.id == it.id) it else null
                    }
                    if (matchingDishes.isNotEmpty()) it else null
                }

                if (needAlertList.isNotEmpty()) {
                    alertOrderIds.add(customData.order_id)
                    alertData.value = customData
                    showAlert.value = true
                }
            }

            // A cancelled pending order is copied into completedOrders unless it is already there.
            // The alert is shown for every cancel message.
            if (customData.type == "cancel") {
                val find = completedOrders.mapNotNull {
                    val isMatch = it.id == pendingOrder.first().id
                    if (isMatch) it else null
                }
                if (find.isEmpty()) {
                    completedOrders.add(pendingOrder.first())
                    saveCompleteList()
                }
                alertData.value = customData
                showAlert.value = true
            }
        }
        // Every message ends with a full re-sync from the server.
        updatePendingList()
    }

    /** Marks the pending order with [orderId] to show its notification. */
    fun showOrderNotification(orderId: String) {
        // The flag is set in place, so updateCount is bumped to signal the UI.
        pendingOrders.forEach {
            if (orderId == it.id) {
                updateCount.value++
                it.is_show_notification = true
            }
        }
    }

    /** Text of the message dialog; empty means the dialog is closed. */
    val message = mutableStateOf("")

    /** Stores filterLabels[index] as the filter of the shown tab (searchSource 0 = pending) and re-filters. */
    fun setFilter(index: Int) {
        // searchSource, which search sets, decides which panel's filter changes. index must be a
        // valid position in filterLabels.
        if (searchSource.value == 0) {
            orderTypeFilter.value = filterLabels[index]
        } else {
            completedTypeFilter.value = filterLabels[index]
        }
        filterOrders()
    }

    /**
     * Applies the current [orderTypeFilter], [completedTypeFilter] and [urgeOnly] settings
     * to the raw order lists and populates [pendingShowList] / [completedShowList] for the UI.
     */
    fun filterOrders() {
        // The pending panel is filtered by order type, then by urge flag, and repeated ids are
        // dropped, keeping the first entry.
        pendingShowList.clear()

        when (filterTypeMap[orderTypeFilter.value]) {
            "all" -> {
                if (urgeOnly.value) {
                    pendingShowList.addAll(
                        pendingOrders
                            .filter { it.is_urge }
                            .distinctBy { it.id }
                    )
                    MBLogUtils.writeCommonLog(
                        "KDS", null, null,
                        mapOf("fun" to "filter", "msg" to "add ${pendingOrders.size} order to pendingShowList")
                    )
                } else {
                    pendingShowList.addAll(pendingOrders.distinctBy { it.id })
                    MBLogUtils.writeCommonLog(
                        "KDS", null, null,
                        mapOf("fun" to "filter", "msg" to "add ${pendingOrders.size} order to pendingShowList")
                    )
                }
            }
            else -> {
                // For example, filter_takeaway resolves to "takeaway", and only orders whose
                // order_type equals it are kept.
                val orders = pendingOrders.mapNotNull { order ->
                    val isMatch = order.order_type == filterTypeMap[orderTypeFilter.value]
                    if (isMatch) order else null
                }.distinctBy { it.id }

                if (urgeOnly.value) {
                    pendingShowList.addAll(orders.filter { it.is_urge })
                    MBLogUtils.writeCommonLog(
                        "KDS", null, null,
                        mapOf("fun" to "filter", "msg" to "add ${pendingOrders.size} order to pendingShowList")
                    )
                } else {
                    pendingShowList.addAll(orders)
                    MBLogUtils.writeCommonLog(
                        "KDS", null, null,
                        mapOf("fun" to "filter", "msg" to "add ${pendingOrders.size} order to pendingShowList")
                    )
                }
            }
        }

        // The completed panel uses only completedTypeFilter; urgeOnly does not apply to it.
        completedShowList.clear()
        when (filterTypeMap[completedTypeFilter.value]) {
            "all" -> {
                completedShowList.addAll(completedOrders.distinctBy { it.id })
            }
            else -> {
                val orders = completedOrders.mapNotNull { order ->
                    val isMatch = order.order_type == filterTypeMap[completedTypeFilter.value]
                    if (isMatch) order else null
                }.distinctBy { it.id }
                completedShowList.addAll(orders.toList())
            }
        }
    }
}

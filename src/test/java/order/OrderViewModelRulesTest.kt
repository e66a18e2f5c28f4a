package order

import com.soldania.kds.R
import com.soldania.kds.data.order.model.OrderModel
import com.soldania.kds.order.ui.OrderItemKeyProvider
import com.soldania.kds.websocket.model.CustomData
import com.soldania.kds.websocket.model.WSDishModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import support.AppDriver
import java.util.concurrent.TimeUnit

/** OrderViewModel's rules, on the view model of a signed-in board holding the start data's orders. */
class OrderViewModelRulesTest : SignedInBoard() {

    private fun ids(list: List<OrderModel>) = list.map { it.id }

    private fun pending(id: String) = vm.pendingOrders.single { it.id == id }

    @Test
    fun filterOrdersCombinesTypeUrgeAndCompletedFilters() {
        // The flag is set on the model itself; filterOrders reads it from there.
        pending("ord-1002").is_urge = true
        vm.orderTypeFilter.value = R.string.filter_dine_in
        vm.filterOrders()
        // The start data's dine-in orders are ord-1001 and ord-1002.
        assertEquals(listOf("ord-1001", "ord-1002"), ids(vm.pendingShowList))
        vm.urgeOnly.value = true
        vm.filterOrders()
        assertEquals(listOf("ord-1002"), ids(vm.pendingShowList))
        vm.orderTypeFilter.value = R.string.filter_all
        vm.filterOrders()
        // Urged orders of every type: ord-1002, just flagged, and ord-1005, urged in the start
        // data.
        assertEquals(listOf("ord-1002", "ord-1005"), ids(vm.pendingShowList))

        // a label with no order type matches nothing; the completed filter keeps one of each id
        vm.urgeOnly.value = false
        // R.string.min is used as a label that stands for no order type.
        vm.orderTypeFilter.value = R.string.min
        vm.completedOrders.addAll(listOf(
            OrderModel(id = "c1", order_type = "takeaway"), OrderModel(id = "c2", order_type = "dine_in"),
            OrderModel(id = "c1", order_type = "takeaway")
        ))
        vm.completedTypeFilter.value = R.string.filter_takeaway
        vm.filterOrders()
        assertEquals(emptyList<String>(), ids(vm.pendingShowList))
        // The duplicated c1 appears only once.
        assertEquals(listOf("c1"), ids(vm.completedShowList))
    }

    @Test
    fun searchPrefersPendingThenCompletedAndKeepsTheIndexOnNoMatch() {
        vm.completedOrders.addAll(listOf(
            OrderModel(id = "c1", pick_up_code = "b1"), OrderModel(id = "c2"), OrderModel(id = "c3", table_num = "Z9")
        ))
        search("B1")
        // B1 is pending at index 1 and b1 is also a completed pick-up code; the pending match
        // wins.
        assertEquals(0 to 1, vm.searchSource.value to vm.searchIndex.value)
        search("z9")
        // Z9 is found only in the completed list, at index 2, so the source is 1.
        assertEquals(1 to 2, vm.searchSource.value to vm.searchIndex.value)
        search("nothing")
        assertEquals(1 to 2, vm.searchSource.value to vm.searchIndex.value)
    }

    private fun search(query: String) {
        vm.searchQuery.value = query
        vm.search()
        // Gives the search's posted result time to land.
        AppDriver.settle(50)
    }

    // Each message also starts a re-fetch; its result waits on the main looper, which these
    // assertions do not run, so they see the state the message itself left.
    @Test
    fun onCustomDataFlagsAlertsAndMovesCancelledOrders() {
        vm.completedOrders.add(OrderModel(id = "gone"))
        vm.onCustomData(CustomData(order_id = "gone", type = "food_back"))
        // food_back on a completed order neither cancels it nor raises an alert.
        assertFalse(vm.completedOrders.single { it.id == "gone" }.is_cancel)
        assertFalse(vm.showAlert.value)
        vm.onCustomData(CustomData(order_id = "gone", type = "cancel"))
        assertTrue(vm.completedOrders.single { it.id == "gone" }.is_cancel)

        // a dish already done raises no alert; a pending one does
        vm.onCustomData(CustomData(order_id = "ord-1001", type = "food_back", dishes = listOf(WSDishModel(id = "ord-1001-d3"))))
        assertFalse(vm.showAlert.value)
        vm.onCustomData(CustomData(order_id = "ord-1001", type = "abnormal", dishes = listOf(WSDishModel(id = "ord-1001-d1"))))
        assertTrue(vm.showAlert.value && "ord-1001" in vm.alertOrderIds)
        // An abnormal dish raises an alert but does not cancel the order.
        assertFalse(pending("ord-1001").is_cancel)

        // Cleared so the alert raised by the cancel below can be seen.
        vm.showAlert.value = false
        val order = pending("ord-1002")
        vm.onCustomData(CustomData(order_id = "ord-1002", type = "cancel"))
        // The same instance is moved to the completed list, not a copy.
        assertTrue(vm.completedOrders.any { it === order } && order.is_cancel && vm.showAlert.value)
        assertEquals("cancel", vm.alertData.value.type)
    }

    @Test
    fun orderRowKeysFollowTheOrderNotItsPosition() {
        val orders = listOf(OrderModel(id = "a1")) + (1..9).map { OrderModel(id = "x$it") } + OrderModel(id = "a")
        val keys = orders.indices.map(OrderItemKeyProvider(orders))
        assertEquals(keys.size, keys.toSet().size) // "a1" at 0 and "a" at 10 must not share a key
        // The same order keeps the same key at a different position.
        assertEquals(OrderItemKeyProvider(orders)(0), OrderItemKeyProvider(orders.reversed())(10))
    }

    @Test
    fun aFailedDishChangeRollsBackToItsPlaceAfter400ms() {
        val order = pending("ord-1001")
        val dish = order.pending_dishes[0]
        // With the server down, the dish change fails.
        server.shutdown()
        val start = System.currentTimeMillis()
        vm.changeDishStatus(dish, order, "completed")
        // The move happens at once, before the server answers.
        assertTrue(order.completed_dishes.any { it === dish } && order.pending_dishes.none { it === dish })
        // The failure comes back at once; the move is kept until 400 ms have passed since the tap
        // (the wait runs on the main looper's clock, which only idling for a time moves on).
        val back = { order.pending_dishes.firstOrNull() === dish }
        // If the dish came back during the wait, at least 400 ms must have passed since the
        // change.
        if (AppDriver.waitUntil(1_000) { back() }) assertTrue(System.currentTimeMillis() - start >= 400)
        // Advances the looper clock so the rollback runs even if the wait did not reach it.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        // Back at index 0, where it was before.
        assertTrue(back())
        assertEquals("pending", dish.status)
        assertTrue(order.completed_dishes.none { it === dish })
    }
}

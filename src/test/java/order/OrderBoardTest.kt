/*
 * Drives the signed-in order board the way a person would, through taps, search, filter menus and
 * messages pushed by the server, and checks three things: the texts on screen, the view model's
 * lists and the statuses the server records. Every check polls through AppDriver.waitUntil,
 * because network calls and coroutines finish some time after a tap has settled. Before the server
 * pushes an urge, cancel, table change or new order, a test first confirms that the board is
 * subscribed. The shows and hides helpers compare whole texts, so a substring never counts as a
 * match.
 */
package order

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.common.dialog.TrafficLightSettings
import kdsserver.KdsServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import support.AppDriver
import theme.AppColors

/** The order board's jobs, driven on screen against the stand-in server. */
class OrderBoardTest : SignedInBoard() {

    /**
     * single throws when the id is missing from the pending list or appears in it twice, so use it
     * only for orders that are known to be pending.
     */
    private fun order(id: String) = vm.pendingOrders.single { it.id == id }

    /**
     * Holds only when every code equals some complete text on the board.
     */
    private fun shows(vararg codes: String) = texts().containsAll(codes.toList())

    /**
     * Holds when no text on the board equals any of the codes.
     */
    private fun hides(vararg codes: String) = texts().none { it in codes }

    @Test
    fun boardShowsTheShopsPendingOrders() {
        assertTrue(AppDriver.waitUntil { shows("A3", "B1", "T17", "P08", "D42", "Fried Rice (Large)", "Beef Noodles (Regular)") })
    }

    @Test
    fun tappingADishTogglesItOnTheServer() {
        // The first tap completes the dish and the second tap returns it to pending; each change
        // is awaited first on the server and then in the model's dish lists.
        tap("Fried Rice (Large)")
        assertTrue(AppDriver.waitUntil { server.dishStatus("ord-1001", "ord-1001-d1") == "completed" })
        assertTrue(AppDriver.waitUntil { order("ord-1001").completed_dishes.any { it.id == "ord-1001-d1" } })
        tap("Fried Rice (Large)")
        assertTrue(AppDriver.waitUntil { server.dishStatus("ord-1001", "ord-1001-d1") == "pending" })
        assertTrue(AppDriver.waitUntil { order("ord-1001").pending_dishes.any { it.id == "ord-1001-d1" } })
    }

    @Test
    fun completingAnOrderMovesItToCompletedAndReopeningBringsItBack() {
        // Every card has a Completed control, so tapOnCard picks the one in the same column as B1.
        tapOnCard("B1", "Completed")
        assertTrue(AppDriver.waitUntil { server.orderStatus("ord-1002") == "completed" && hides("B1") })
        // The card has left the pending board, so the first exact Completed text is the one that
        // switches to the completed list.
        tap("Completed")
        assertTrue(AppDriver.waitUntil { shows("B1", "Not completed") })
        tapOnCard("B1", "Not completed")
        assertTrue(AppDriver.waitUntil { server.orderStatus("ord-1002") == "pending" && hides("B1") })
        tap("Pending")
        assertTrue(AppDriver.waitUntil { shows("B1") })
    }

    @Test
    fun filterMenuAndUrgedOnlyNarrowTheBoard() {
        // The filter menu is labelled with its current choice, All; its options open in a popup
        // window.
        tap("All")
        tap("Dine-in", popup = true)
        assertTrue(AppDriver.waitUntil { shows("A3", "B1") && hides("T17", "P08", "D42") })
        // After a choice the menu shows the new label, so Dine-in is what reopens it.
        tap("Dine-in")
        tap("All", popup = true)
        assertTrue(AppDriver.waitUntil { shows("A3", "T17", "P08") })
        // The urge is pushed only after the server reports a subscriber, so the board is connected
        // when it arrives.
        assertTrue(server.awaitSubscriber())
        server.urgeOrder("ord-1003")
        // the urge badge counts the urged orders; tapping it shows only those
        assertTrue(AppDriver.waitUntil { shows("2") })
        tap("2")
        assertTrue(AppDriver.waitUntil { shows("T17", "D42") && hides("A3", "B1", "P08") })
    }

    @Test
    fun searchingACodeScrollsTheBoardToIt() {
        // The board starts unscrolled.
        assertEquals(0f, boardScroll())
        vm.ready.value = true // what the search icon does
        AppDriver.settle()
        val field = nodes().first { SemanticsActions.SetText in it.config }
        // The lower-case query still finds P08, because matching ignores case.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("p08"))
        // Index 3 is P08's place in the pending list, and source 0 marks that list.
        assertTrue(AppDriver.waitUntil { vm.searchIndex.value == 3 })
        assertEquals(0, vm.searchSource.value)
        assertTrue(AppDriver.waitUntil { boardScroll() > 0f })
    }

    @Test
    fun clearAllEmptiesTheCompletedList() {
        // Completed through the view model with no tap, so the pending list drops from 5 to 4.
        vm.markOrderCompleted("ord-1002")
        assertTrue(AppDriver.waitUntil { vm.completedOrders.any { it.id == "ord-1002" } && vm.pendingShowList.size == 4 })
        tap("Completed")
        assertTrue(AppDriver.waitUntil { shows("B1") })
        // Clear all asks for confirmation in a popup before it empties the list.
        tap("Clear all")
        tap("Confirm", popup = true)
        assertTrue(AppDriver.waitUntil { shows("No completed orders") && vm.completedOrders.isEmpty() })
    }

    @Test
    fun websocketPublicationsUpdateTheBoard() {
        assertTrue(server.awaitSubscriber())
        server.cancelOrder("ord-1001")
        // A cancelled order leaves the pending board and joins the completed list flagged
        // is_cancel.
        assertTrue(AppDriver.waitUntil { hides("A3") && vm.completedOrders.any { it.id == "ord-1001" && it.is_cancel } })
        assertTrue(AppDriver.waitUntil { nodes(popup = true).any { textOf(it) == "Notice" } })
        // The Notice dialog is closed before the next publication is pushed.
        tap("OK", popup = true)
        server.changeTable("ord-1002", "B7")
        assertTrue(AppDriver.waitUntil { shows("B7") && hides("B1") })
        server.addOrder("dine_in", listOf(KdsServer.NewDish("Congee")), tableNum = "C9")
        assertTrue(AppDriver.waitUntil { shows("C9", "Congee") })
        tap("Completed")
        // The cancelled A3 appears on the completed list marked Canceled.
        assertTrue(AppDriver.waitUntil { shows("A3", "Canceled") })
    }

    @Test
    fun waitingTimeColoursTheCardHeaders() {
        // Yellow at 5 minutes and red at 10; the setters suspend, so runBlocking is used.
        runBlocking { TrafficLightSettings.setYellowTime(5); TrafficLightSettings.setRedTime(10) }
        try {
            vm.updateSettings() // as when the board comes back from Settings
            // A3 waits 14 min, B1 6 min, T17 4 min
            assertTrue(AppDriver.waitUntil { header("A3", AppColors.alert()) })
            // A3's 14 minutes is past 10, so its header is alert and not warning; B1's 6 minutes
            // falls between 5 and 10, so it is warning; T17's 4 minutes is under 5, so it stays
            // white.
            assertFalse(header("A3", AppColors.warning()))
            assertTrue(header("B1", AppColors.warning()))
            assertTrue(header("T17", Color.White))
        } finally {
            // Puts back 15 and 30, the same values SettingTest sets up, so later tests see the
            // usual thresholds.
            runBlocking { TrafficLightSettings.setYellowTime(15); TrafficLightSettings.setRedTime(30) }
        }
    }

    /**
     * Reads the offset of the first node that scrolls horizontally, which is the board's row of
     * cards.
     */
    private fun boardScroll() =
        nodes().first { SemanticsProperties.HorizontalScrollAxisRange in it.config }.config[SemanticsProperties.HorizontalScrollAxisRange].value()

    /** Whether the card showing [code] draws its header in [color]. */
    private fun header(code: String, color: Color): Boolean {
        // The check works only if this modifier compares equal to the one on the card header, so
        // the colour, the corner radii and which corners are rounded must all match.
        val background = Modifier.background(color, RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
        val node = nodes().firstOrNull { textOf(it) == code } ?: return false
        // Looks at the text's own layout node and up to three of its ancestors for the header
        // background.
        return generateSequence(node.layoutInfo) { it.parentInfo }.take(4)
            .any { info -> info.getModifierInfo().any { it.modifier == background } }
    }
}

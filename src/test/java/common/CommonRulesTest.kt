/*
 * Robolectric checks of shared helpers: the dropdown's placement rules, LocationService
 * registering for a result when its activity is created, AppCache defaults, saves and removal, and
 * the JSON model flow's handling of null and empty input. Every dropdown case goes through place,
 * which also checks the rectangle the provider reports.
 */
package common

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import android.os.Bundle
import androidx.activity.ComponentActivity
import app.cache.AppCache
import com.fensaren.project_common.location.LocationService
import com.fensaren.project_common.cache.ModelFlowCollector
import com.fensaren.project_common.cache.transformModel
import com.soldania.kds.common.DropdownMenuPositionProvider
import com.soldania.kds.data.login.model.DeviceInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonRulesTest {

    /** Density 2: the 48dp margin is 96px and the 4dp offset 8px. Window 1000x800. */
    private fun place(
        anchor: IntRect, popup: IntSize = IntSize(200, 300), direction: LayoutDirection = LayoutDirection.Ltr
    ): IntOffset {
        var reported: Pair<IntRect, IntRect>? = null
        // The callback receives the anchor and the popup's final bounds; the assert below checks
        // they match the returned offset and the popup size.
        val provider = DropdownMenuPositionProvider(DpOffset(0.dp, 4.dp), Density(2f)) { a, r -> reported = a to r }
        val at = provider.calculatePosition(anchor, IntSize(1000, 800), direction, popup)
        assertEquals(anchor to IntRect(at.x, at.y, at.x + popup.width, at.y + popup.height), reported)
        return at
    }

    @Test
    fun dropdownGoesBelowThenAboveThenFallsBackInsideTheWindow() {
        // Room below: anchor bottom 140 + 8 = 148, and 148 + 300 = 448 stays above the bottom
        // limit 800 - 96 = 704.
        assertEquals(IntOffset(100, 148), place(IntRect(100, 100, 300, 140)))   // below
        // Below would end at 648 + 300 = 948 > 704, so it opens above: 600 - 8 - 300 = 292, which
        // clears the top margin of 96.
        assertEquals(IntOffset(100, 292), place(IntRect(100, 600, 300, 640)))   // above: no room below
        // Neither side fits (508 + 300 > 704, and 380 - 8 - 300 = 72 < 96), so the popup is
        // centred on the anchor top: 380 - 300 / 2 = 230.
        assertEquals(IntOffset(100, 230), place(IntRect(100, 380, 300, 500)))   // centred on the anchor top
        // The expected y is the bottom limit minus the popup height: 800 - 96 - 300 = 404.
        assertEquals(IntOffset(100, 404), place(IntRect(100, 150, 300, 700)))   // pinned above the bottom margin
        // A 700px popup fits on neither side; the expected y is the position above, 100 - 8 - 700
        // = -608, outside the window.
        assertEquals(-608, place(IntRect(100, 100, 300, 140), IntSize(200, 700)).y) // nothing fits: above
        // Left-aligned it would overflow (900 + 200 > 1000), so the popup's right edge meets the
        // anchor's: 1000 - 200 = 800.
        assertEquals(800, place(IntRect(900, 100, 1000, 140)).x)  // right-aligned to the anchor
        assertEquals(0, place(IntRect(-50, 100, 100, 140)).x)     // clamped to the left edge
        assertEquals(800, place(IntRect(900, 100, 1100, 140)).x)  // clamped to the right edge
        // In right-to-left layout the popup's right edge meets the anchor's: 400 - 200 = 200. The
        // next line expects 100 for left-to-right.
        assertEquals(200, place(IntRect(100, 100, 400, 140), direction = LayoutDirection.Rtl).x)
        assertEquals(100, place(IntRect(100, 100, 400, 140)).x)
    }

    @Test
    fun locationServiceRegistersWhenItsActivityIsCreated() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        val service = LocationService()
        activity.lifecycle.addObserver(service) // its onCreate registers the permission request
        // The registry's saved state lists its registered keys. One list must hold the service's
        // hash code as text, which is the key this test expects LocationService to register under.
        val saved = Bundle().also { activity.activityResultRegistry.onSaveInstanceState(it) }
        assertTrue(saved.keySet().any { (saved.get(it) as? List<*>)?.contains(service.hashCode().toString()) == true })
    }

    @Test
    fun appCacheReadsDefaultsThenSavedValuesAndRemovesStrings() = runBlocking<Unit> {
        val ctx = RuntimeEnvironment.getApplication()
        // A fresh key on each run, because stored preferences can outlive a test and would hide
        // the defaults.
        val key = "app-cache-${System.nanoTime()}"
        assertTrue(AppCache.getBool(ctx, "$key-b", true))
        assertEquals(7, AppCache.getInt(ctx, "$key-i", 7))
        assertEquals("d", AppCache.getString(ctx, "$key-s", "d"))

        AppCache.saveBool(ctx, "$key-b", false)
        AppCache.saveInt(ctx, "$key-i", 42)
        AppCache.saveString(ctx, "$key-s", "v")
        assertFalse(AppCache.getBool(ctx, "$key-b", true))
        assertEquals(42, AppCache.getInt(ctx, "$key-i", 7))
        assertEquals("v", AppCache.getString(ctx, "$key-s", "d"))

        AppCache.remove(ctx, "$key-s")
        assertEquals("d", AppCache.getString(ctx, "$key-s", "d"))
        assertEquals(42, AppCache.getInt(ctx, "$key-i", 7))
    }

    @Test
    fun modelFlowParsesJsonAndUsesTheDefaultForNullOrEmpty() = runBlocking<Unit> {
        val fallback = DeviceInfo(name = "none")
        val json = """{"id":"kds-1","name":"Grill","shop_id":"shop-9"}"""
        // transformModel emits into the enclosing flow, so toList gets one model per input: null
        // and "" give the fallback, and the JSON fills id, name and shop_id.
        val got = flow<DeviceInfo> { transformModel(flowOf(null, "", json), fallback) }.toList()
        assertEquals(listOf(fallback, fallback, DeviceInfo("kds-1", "Grill", "shop-9")), got)

        val seen = mutableListOf<DeviceInfo?>()
        @Suppress("UNCHECKED_CAST")
        val type = DeviceInfo::class.java as Class<DeviceInfo?>
        // With a null default and a nullable type, an empty string is emitted as null.
        ModelFlowCollector(FlowCollector<DeviceInfo?> { seen += it }, null, type).emit("")
        assertNull(seen.single())
    }
}

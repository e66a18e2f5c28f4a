/*
 * Checks the Settings page: saving the device name, the yellow minutes and the sound switch to the
 * server and the local cache; the prompt on leaving with unsaved edits; what hasChanges counts;
 * the minute menus bounded by the other time; and edits surviving a recreate. setUp starts a fresh
 * server and writes 15, 30 and sound on, so every test starts from known values. openSignedIn
 * signs in first, so the page loads the server's name, while openLoaded only waits until the
 * minute options are filled. The popup helpers search every window except the page's own.
 */
package setting

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.cache.AppCache
import app.common.dialog.TrafficLightSettings
import com.soldania.kds.R
import com.soldania.kds.login.LoginActivity
import com.soldania.kds.setting.SettingActivity
import config.AppConfig
import kdsserver.KdsServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import support.AppDriver

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class SettingTest {
    private val server = KdsServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The address must be set before any activity is launched.
        System.setProperty(AppConfig.SERVER_PROPERTY, server.start())
        runBlocking {
            TrafficLightSettings.setYellowTime(15)
            TrafficLightSettings.setRedTime(30)
            // Known start values, so each saved value can be checked against what it was before.
            TrafficLightSettings.setOpenSound(true)
        }
    }

    @After
    fun tearDown() {
        AppDriver.destroyAll()
        server.shutdown()
    }

    @Test
    fun saveStoresNameMinutesAndSound() {
        val page = openSignedIn()
        page.viewModel.appName.value = "Cold Kitchen" // the name field is read-only on the page
        // Turns the sound off, since it was switched on in setUp.
        tapSwitch(page)
        // Opens the yellow-time menu, which shows the current 15, and picks 5 from the popup.
        AppDriver.tap(page, "15 min")
        tapInPopup(page, "5 min")
        AppDriver.tap(page, page.getString(R.string.common_confirm))

        // Confirm saves and then closes the page.
        assertTrue(AppDriver.waitUntil { page.isFinishing })
        assertEquals("Cold Kitchen", server.deviceName("kds-dev-01"))
        runBlocking {
            assertEquals("Cold Kitchen", AppCache.getString(app, "device_name", ""))
            assertEquals(5, TrafficLightSettings.getYellowTime())
            // Red stays at 30 because it was never touched.
            assertEquals(30, TrafficLightSettings.getRedTime())
            assertFalse(TrafficLightSettings.getOpenSound())
        }
    }

    @Test
    fun leavingWithUnsavedChangesAsksThenLeavesWithoutSaving() {
        val page = openSignedIn()
        tapSwitch(page)
        // With the sound change unsaved, back shows the save tip instead of finishing the page.
        @Suppress("DEPRECATION") page.onBackPressed()
        AppDriver.settle()
        assertFalse(page.isFinishing)
        assertTrue(popupTexts(page).contains(page.getString(R.string.setting_save_tip)))

        // Confirming the tip leaves without saving: the sound stays on and the server keeps its
        // name.
        tapInPopup(page, page.getString(R.string.common_confirm))
        assertTrue(page.isFinishing)
        assertTrue(runBlocking { TrafficLightSettings.getOpenSound() })
        assertEquals("Hot Kitchen", server.deviceName("kds-dev-01"))

        // A page freshly loaded without sign-in has no edits, so back finishes it at once.
        val unchanged = openLoaded()
        @Suppress("DEPRECATION") unchanged.onBackPressed()
        AppDriver.settle()
        assertTrue(unchanged.isFinishing)
    }

    @Test
    fun hasChangesCountsEachSavedFieldUntilSetBack() {
        val vm = openLoaded().viewModel
        assertFalse(vm.hasChanges())
        // Each field counts only while it differs from its loaded value; setting it back clears
        // hasChanges.
        fun <T> flip(state: MutableState<T>, other: T) {
            val saved = state.value
            state.value = other
            assertTrue(vm.hasChanges())
            state.value = saved
            assertFalse(vm.hasChanges())
        }
        flip(vm.appName, vm.appName.value + "2")
        flip(vm.enabledState, !vm.enabledState.value)
        flip(vm.startMinute, 3)
        flip(vm.endMinute, 45)
        // Whether the dialogs are visible is not a saved field and never counts as a change.
        vm.visibleState.value = true
        vm.exitDialogState.value = true
        assertFalse(vm.hasChanges())
    }

    @Test
    fun minuteMenusOfferTheRangeTheOtherTimeLeaves() {
        val page = openLoaded()
        val vm = page.viewModel
        AppDriver.tap(page, "30 min")
        // With the start at 15, the end menu offers 16 to 60.
        assertEquals((16..60).map { "$it min" }, popupTexts(page))
        tapInPopup(page, "20 min")
        assertEquals(20, vm.endMinute.value)
        // The popup closes once a minute is picked.
        assertEquals(emptyList<String>(), popupTexts(page))

        AppDriver.tap(page, "15 min")
        // With the end now at 20, the start menu offers 1 to 19.
        assertEquals((1..19).map { "$it min" }, popupTexts(page))
        tapInPopup(page, "12 min")
        assertEquals(12, vm.startMinute.value)
        // startMinuteOptions holds the range above the start, so a start of 12 gives 13 to 60.
        assertEquals((13..60).toList(), vm.startMinuteOptions)
    }

    @Test
    fun rotatingKeepsTheEditsAndTheMinuteOptions() {
        // Built directly, with no sign-in, so that recreate can be called on this controller;
        // AppDriver does not track it, which is why it is destroyed below.
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        assertTrue(AppDriver.waitUntil { controller.get().viewModel.startMinuteOptions.isNotEmpty() })
        controller.get().viewModel.startMinute.value = 5
        controller.recreate()
        AppDriver.settle()
        val vm = controller.get().viewModel
        assertEquals(5, vm.startMinute.value)
        // Setting startMinute directly leaves both option lists as they were loaded from 15 and
        // 30.
        assertEquals((16..60).toList(), vm.startMinuteOptions)
        assertEquals((1..29).toList(), vm.endMinuteOptions)
        controller.pause().stop().destroy()
    }

    /** Signs in on the login page with the stand-in's code, then opens Settings. */
    private fun openSignedIn(): SettingActivity {
        val login = AppDriver.launch(LoginActivity::class.java)
        AppDriver.typeIntoFields(login, "135790")
        AppDriver.tap(login, login.getString(R.string.sign_in))
        // The cached login token marks that sign-in finished, and the page the login starts is not
        // followed.
        assertTrue(AppDriver.waitUntil { runBlocking { AppCache.getString(app, "login_token", "") }.isNotEmpty() })
        // Hot Kitchen is the name the page loads from the server.
        return openLoaded().also { assertEquals("Hot Kitchen", it.viewModel.appName.value) }
    }

    private fun openLoaded(): SettingActivity = AppDriver.launch(SettingActivity::class.java).also {
        // Non-empty options show that the page has finished loading.
        assertTrue(AppDriver.waitUntil { it.viewModel.startMinuteOptions.isNotEmpty() })
    }

    /** The sound switch: the one clickable without text that is no text field. */
    private fun tapSwitch(page: Activity) {
        // single requires exactly one node that is clickable, not editable, without children and
        // wider than it is tall.
        AppDriver.nodes(page).single {
            SemanticsActions.OnClick in it.config && SemanticsProperties.EditableText !in it.config &&
                it.children.isEmpty() && it.size.width > it.size.height
        }.config[SemanticsActions.OnClick].action!!.invoke()
        AppDriver.settle()
    }

    /** Nodes of the windows above the page (dropdown popups, dialogs). */
    private fun popupNodes(page: Activity): List<SemanticsNode> {
        val wm = WindowManagerGlobal.getInstance()
        return wm.viewRootNames.map { wm.getRootView(it) }.filter { it !== page.window.decorView }
            .flatMap { composeRoots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun popupTexts(page: Activity): List<String> =
        popupNodes(page).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun tapInPopup(page: Activity, text: String) {
        var node: SemanticsNode? = popupNodes(page).first { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
        }
        // Climbs from the text to its clickable ancestor, and the non-null assertion throws when
        // there is none.
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        AppDriver.settle()
    }
}

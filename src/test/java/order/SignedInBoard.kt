/*
 * Before each test, signs in through the login screen and hands subclasses the MainActivity that
 * opens and its view model. It also supplies helpers that find Compose semantics nodes in the
 * board's window or in the popups it opened, and that click them. The server's address goes into a
 * system property before any activity launches. The sign-in path types the code, taps sign in,
 * follows the activity the login started and waits for five pending orders. After each test, all
 * activities are destroyed and the server is shut down, and a failed shutdown is ignored.
 */
package order

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.soldania.kds.MainActivity
import com.soldania.kds.R
import com.soldania.kds.login.LoginActivity
import config.AppConfig
import kdsserver.KdsServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import support.AppDriver
import kotlin.math.abs

/** An order board signed in on the login page with the stand-in server's device code, as a person does. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
abstract class SignedInBoard {
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh server.
     */
    protected val server = KdsServer()
    protected lateinit var board: MainActivity
    /**
     * Reads the board on each access, so it works only after signIn has assigned board.
     */
    protected val vm get() = board.viewModel

    @Before
    fun signIn() {
        System.setProperty(AppConfig.SERVER_PROPERTY, server.start())
        val login = AppDriver.launch(LoginActivity::class.java)
        AppDriver.typeIntoFields(login, "135790")
        AppDriver.tap(login, login.getString(R.string.sign_in))
        var next: Activity? = null
        // followStarted launches the activity the login asked for, and also captures it for the
        // cast below.
        assertTrue(AppDriver.waitUntil { AppDriver.followStarted()?.also { next = it } != null })
        board = next as MainActivity
        // Five pending orders is the start data that the subclasses count on.
        assertTrue(AppDriver.waitUntil { vm.pendingShowList.size == 5 })
    }

    @After
    fun end() {
        AppDriver.destroyAll()
        // A test may have shut the server down already, so a failure here is ignored.
        runCatching { server.shutdown() }
    }

    protected fun texts() = AppDriver.texts(board)

    /** Nodes of the board's window, or (popup) of the popups and dialogs it opened. */
    protected fun nodes(popup: Boolean = false): List<SemanticsNode> {
        val wm = WindowManagerGlobal.getInstance()
        // Popups are every other window root whose chain of base contexts reaches the board.
        val roots = if (!popup) listOf(board.window.decorView) else wm.viewRootNames.map { wm.getRootView(it) }
            .filter { v -> v != board.window.decorView && generateSequence(v.context) { (it as? ContextWrapper)?.baseContext }.any { it === board } }
        // Semantics are read unmerged, so each text is its own node and target has to climb to the
        // clickable parent.
        return roots.flatMap { composeRoots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
    }

    protected fun textOf(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } ?: ""

    /** Taps the first control showing exactly [text]. */
    protected fun tap(text: String, popup: Boolean = false) = click(nodes(popup).first { textOf(it) == text && target(it) != null })

    /** Taps the control showing [text] on the card of the order showing [code]. */
    protected fun tapOnCard(code: String, text: String) {
        val left = nodes().first { textOf(it) == code }.boundsInRoot.left
        // Picks the matching control whose left edge is closest to the left edge of the card's
        // code, which assumes that cards sit in columns.
        click(nodes().filter { textOf(it) == text && target(it) != null }.minBy { abs(target(it)!!.boundsInRoot.left - left) })
    }

    private fun click(node: SemanticsNode) {
        // Runs the OnClick semantics action directly instead of sending a touch, then lets
        // background work settle.
        target(node)!!.config[SemanticsActions.OnClick].action!!.invoke()
        AppDriver.settle()
    }

    /**
     * Climbs through the parents to the nearest clickable node and returns null when there is
     * none; tap uses that null to skip text that sits outside any control.
     */
    private fun target(n: SemanticsNode?): SemanticsNode? =
        if (n == null || SemanticsActions.OnClick in n.config) n else target(n.parent)

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }
}

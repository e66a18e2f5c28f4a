package support

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * Drives the app's own activities as a person would: starts them, reads the text on screen,
 * types, taps, follows the activity each screen starts, and saves what the screen shows.
 */
object AppDriver {
    /**
     * Kept across tests, since this is an object, until destroyAll clears it.
     */
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        settle()
        return controller.get()
    }

    /** Starts the activity the app asked for last (with the intent it built), if any. */
    fun followStarted(): Activity? {
        // nextStartedActivity consumes the intent, so each start is followed only once.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return launch(type, intent)
    }

    /** Runs the main looper while background work (network, IO coroutines) goes on. */
    fun settle(ms: Long = 300) {
        // The sleeps let background threads post their results; the last idle runs what came in at
        // the end.
        val end = System.currentTimeMillis() + ms
        do {
            idleMain()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        idleMain()
    }

    /**
     * Runs the main looper's due tasks for at most [maxMs]: an open Compose Popup polls its
     * position every frame, so an unbounded idle would never return.
     */
    private fun idleMain(maxMs: Long = 200) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + maxMs
        while (!looper.isIdle && System.currentTimeMillis() < end) looper.runOneTask()
    }

    /** Settles until [done] holds or [ms] pass; returns whether it held. */
    fun waitUntil(ms: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            settle(50)
            if (done()) return true
        }
        // One last check after the deadline.
        return done()
    }

    fun destroyAll() {
        // Newest first; a teardown that throws does not stop the rest.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
        settle(50)
    }

    /**
     * Unmerged, so texts and their clickable parents stay separate nodes.
     */
    fun nodes(activity: Activity): List<SemanticsNode> =
        composeRoots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    /** Every text the screen shows, in layout order. */
    fun texts(activity: Activity): List<String> = nodes(activity).flatMap { node ->
        (node.config.getOrNull(SemanticsProperties.Text) ?: emptyList<AnnotatedString>()).map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }.filter { it.isNotBlank() }

    fun tap(activity: Activity, text: String) {
        // Matches by substring, so "5 min" would also find "15 min"; the first node found wins.
        val node = nodes(activity).first { n -> textOf(n).contains(text) && clickTarget(n) != null }
        clickTarget(node)!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Types [value] into the editable fields of the screen, one character a field. */
    fun typeIntoFields(activity: Activity, value: String) {
        value.forEachIndexed { i, c ->
            val field = nodes(activity).filter { SemanticsActions.SetText in it.config }[i]
            field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(c.toString()))
            settle(50)
        }
    }

    fun screenshot(activity: Activity, name: String): File {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        var result = -1
        // The callback is posted to the main looper, so result stays -1 until idleMain runs it.
        PixelCopy.request(activity.window, Rect(0, 0, view.width, view.height), bitmap, { result = it }, Handler(Looper.getMainLooper()))
        idleMain()
        check(result == PixelCopy.SUCCESS) { "PixelCopy failed: $result" }
        // Relative to the working directory.
        val out = File("target", "$name.png")
        out.parentFile.mkdirs()
        // PNG is lossless, so the quality of 100 is ignored.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }

    private fun textOf(n: SemanticsNode): String =
        (n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } ?: "")

    private fun clickTarget(n: SemanticsNode?): SemanticsNode? = when {
        n == null -> null
        SemanticsActions.OnClick in n.config -> n
        else -> clickTarget(n.parent)
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }
}

package order

import androidx.compose.runtime.snapshots.Snapshot
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import android.os.Looper
import org.robolectric.Shadows.shadowOf

class DebugLoopTest : SignedInBoard() {
    @Test
    fun loop() {
        val seen = mutableListOf<String>()
        var n = 0
        val w = Snapshot.registerGlobalWriteObserver { st -> if (n < 2 && st.toString().contains("0.08")) { n++; Throwable("DBG write").stackTrace.take(45).forEach { println("DBG  at $it") } } }
        val h = Snapshot.registerApplyObserver { changed, _ -> changed.forEach { seen += it.toString().take(200) } }
        vm.dialogVisible.value = true
        val q = shadowOf(Looper.getMainLooper())
        for (i in 0 until 300) {
            if (!q.isIdle) q.runOneTask() else break
            if (i % 50 == 0) { println("DBG step $i seen=${seen.size}"); seen.takeLast(8).forEach { println("DBG   $it") } }
        }
        println("DBG idle=${q.isIdle}")
        seen.distinct().take(40).forEach { println("DBG distinct $it") }
        h.dispose(); w.dispose()
        vm.dialogVisible.value = false
        runCatching { q.runOneTask() }
    }
}

package loading

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.soldania.kds.model.EventModel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * App-wide loading indicator state read by the loading overlay, and the event flow the screens
 * collect (e.g. "main_event_init_websocket").
 */
object LoadingState {

    /** No replay: an event emitted while nobody collects is lost. */
    val eventFlow = MutableSharedFlow<EventModel>()

    /**
     * These are Compose state, so the overlay recomposes when they change.
     */
    private val showing = mutableStateOf(false)
    private val text = mutableStateOf("")

    fun showLoading(message: String? = null) {
        // A null message shows the indicator with no text.
        text.value = message ?: ""
        showing.value = true
    }

    fun hideLoading() {
        // Leaves the message in place; hide() clears it too.
        showing.value = false
    }

    /** Hides the indicator and drops its message. */
    fun hide() {
        hideLoading()
        text.value = ""
    }

    fun isShowing(): State<Boolean> = showing

    fun message(): State<String> = text
}

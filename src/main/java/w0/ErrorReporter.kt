package w0

import com.soldania.kds.R

/**
 * Tells the user that a request failed on the network.
 */
object ErrorReporter {
    fun report() {
        // Shown with the failure icon, and safe to call off the main thread.
        Toaster.showError(R.string.common_network_error_tips)
    }
}

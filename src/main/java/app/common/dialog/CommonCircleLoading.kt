/*
 * Shows a spinner in a dialog; its empty dismiss handler ignores back presses and outside taps.
 */
package app.common.dialog

import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog

@Composable
fun CommonCircleLoading() {
    // The spinner stays up until the caller stops composing this function.
    Dialog(
        onDismissRequest = {},
        content = { CircularProgressIndicator() }
    )
}

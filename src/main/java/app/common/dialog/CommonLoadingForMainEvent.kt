/*
 * Shows the common loading view while the loading state is on, passing the message only when it is
 * not blank.
 */
package app.common.dialog

import androidx.compose.runtime.Composable
import loading.LoadingState

@Composable
fun LoadingView() {
    if (LoadingState.isShowing().value) {
        if (LoadingState.message().value.isBlank()){
            CommonLoadingView()
        }else {
            CommonLoadingView(LoadingState.message().value)
        }
    }
}

/*
 * Keeps one composable lambda that draws a progress spinner in the app's primary colour.
 */
package app.common.dialog

import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import theme.AppColors

object CircleLoadingSingletons {
    private val circleLoadingIndicator: @Composable (() -> Unit) = {
        CircularProgressIndicator(
            color = AppColors.primaryColor()
        )
    }

    /**
     * Each call returns that same lambda instance.
     */
    fun getCircleLoadingIndicator(): @Composable (() -> Unit) {
        return circleLoadingIndicator
    }

}

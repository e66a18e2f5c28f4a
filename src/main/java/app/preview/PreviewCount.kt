/*
 * Counts the values of a Compose preview parameter provider; each call iterates the whole
 * sequence.
 */
package app.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

fun PreviewParameterProvider<*>.countValues(): Int {
    return values.count()
}

fun countPreviewValues(provider: PreviewParameterProvider<*>): Int {
    return provider.countValues()
}

/*
 * Compose modifiers that make an element clickable, optionally with no visual press feedback, and
 * optionally ignoring clicks that arrive too soon after the last accepted one. The throttled
 * no-indication variant passes a null indication to clickablePreventQuick. Each builder uses
 * composed, so the remembered interaction source and click timestamp belong to each element the
 * modifier is applied to.
 */
package app.garverix

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

fun Modifier.clickableNoIndication(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
): Modifier = composed {
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = { onClick() }
    )
}

fun Modifier.clickableNoIndicationPreventQuick(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    intervalMillis: Long = 1500L,
    onClick: () -> Unit
): Modifier = clickablePreventQuick(null, enabled, onClickLabel, role, intervalMillis, onClick)


fun Modifier.clickablePreventQuick(
    indication: Indication?,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    intervalMillis: Long = 1500L,
    onClick: () -> Unit
): Modifier = composed {
    // Starts at 0, so the first click passes for any interval below the current epoch time; with
    // the default 1500 ms, a click 1000 ms after the last accepted one is dropped and one at 1600
    // ms runs.
    val lastClickTime = remember { mutableStateOf(0L) }
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = indication,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = {
            if (System.currentTimeMillis() - lastClickTime.value >= intervalMillis) {
                onClick()
                // Stamped after onClick returns, so the interval counts from the end of a slow
                // handler, not its start.
                lastClickTime.value = System.currentTimeMillis()
            }
        }
    )
}

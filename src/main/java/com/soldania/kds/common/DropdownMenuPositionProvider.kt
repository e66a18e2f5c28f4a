/*
 * Places a dropdown popup next to its anchor inside the window. It converts the offsets and the
 * vertical margin to pixels, then tries horizontal and vertical positions in a fixed order and
 * keeps the first that fits. It reports the anchor and the chosen rectangle through
 * onPositionCalculated before returning the offset.
 */
package com.soldania.kds.common

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

import dialog.MenuVerticalMargin

import kotlin.math.max

data class DropdownMenuPositionProvider(
    val contentOffset: DpOffset,
    val density: Density,
    val onPositionCalculated: (IntRect, IntRect) -> Unit
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        val margin = with(density) { MenuVerticalMargin.roundToPx() }
        val contentOffsetX = with(density) { contentOffset.x.roundToPx() }
        val contentOffsetYInt = with(density) { contentOffset.y.roundToPx() }

        // 计算水平位置候选
        val x1 = anchorBounds.left + contentOffsetX
        val x2 = anchorBounds.right - contentOffsetX - popupContentSize.width
        val x3 = if (layoutDirection == LayoutDirection.Ltr) {
            if (anchorBounds.left < 0) 0 else windowSize.width - popupContentSize.width
        } else {
            if (anchorBounds.right > windowSize.width) windowSize.width - popupContentSize.width else 0
        }

        // LTR tries anchor-left, then anchor-right, then the window edge; RTL tries anchor-right
        // first. Example: window 1000, popup 300, anchor 800..900, no offset: x1 800 overflows, so
        // x2 600 is chosen.
        val xCandidates = sequenceOf(
            *if (layoutDirection == LayoutDirection.Ltr) {
                arrayOf(x1, x2, x3)
            } else {
                arrayOf(x2, x1, x3)
            }
        )
        val x = xCandidates.firstOrNull {
            it >= 0 && it + popupContentSize.width <= windowSize.width
        } ?: x2

        // 计算垂直位置候选
        val y1 = max(anchorBounds.bottom + contentOffsetYInt, margin) // 下方留边距
        val y2 = anchorBounds.top - contentOffsetYInt - popupContentSize.height // 上方
        val y3 = anchorBounds.top - popupContentSize.height / 2 // 中间
        val y4 = windowSize.height - popupContentSize.height - margin // 底部留边距

        // The order is below, above, centred on the anchor top, then pinned to the bottom margin.
        // A fit must stay within margin of both window edges; otherwise y2 is used even if it
        // overflows.
        val yCandidates = sequenceOf(y1, y2, y3, y4)
        val y = yCandidates.firstOrNull {
            it >= margin && it + popupContentSize.height <= windowSize.height - margin
        } ?: y2

        // 创建最终位置的 IntRect
        val finalRect = IntRect(
            left = x,
            top = y,
            right = x + popupContentSize.width,
            bottom = y + popupContentSize.height
        )

        // Called on every position calculation, before the offset is returned.
        onPositionCalculated.invoke(anchorBounds, finalRect)

        return IntOffset(x, y)
    }
}

/*
 * Corner shapes for the Compose UI; each call builds a new shape, and smallShape, buttonShape and
 * shape return the same shapes as small, button and dialogShape.
 */
package theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

object AppShapes {
    fun small(): Shape = RoundedCornerShape(4.dp)
    fun smallShape(): Shape = small()
    fun button(): Shape = RoundedCornerShape(4.dp)
    fun buttonShape(): Shape = button()
    fun codeInput(): Shape = RoundedCornerShape(8.dp)
    fun card(): Shape = RoundedCornerShape(8.dp)
    fun dialogShape(): Shape = RoundedCornerShape(12.dp)
    fun shape(): Shape = dialogShape()
    fun chipShape(): Shape = RoundedCornerShape(18.dp)
    fun pillShape(): Shape = RoundedCornerShape(22.dp)
    /**
     * The Int overload takes a percentage, so 50 rounds each end into a half circle whatever the
     * size.
     */
    fun roundedShape(): Shape = RoundedCornerShape(50)
    fun circleShape(): Shape = CircleShape
}

/*
 * Text styles for the Compose UI: each function builds a fresh TextStyle through style(), which
 * sets the size in sp, the weight (Normal unless given) and BaseTextColor. Several names give
 * equal styles, for example label and labelMedium.
 */
package theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Default style for plain rows. */
val BaseTextStyle = TextStyle(fontSize = 16.sp)

object AppTypography {
    // Unlike BaseTextStyle, which sets only the size, every style here also fixes the colour to
    // BaseTextColor, so a caller wanting another colour must override it.
    private fun style(size: Int, weight: FontWeight = FontWeight.Normal) =
        TextStyle(fontSize = size.sp, fontWeight = weight, color = BaseTextColor)

    fun caption() = style(12)
    fun body() = style(14)
    fun bodyMedium() = style(14, FontWeight.Medium)
    fun bodyLarge() = style(16)
    fun tip() = style(14)
    fun label() = style(14, FontWeight.Medium)
    fun labelMedium() = style(14, FontWeight.Medium)
    fun labelLarge() = style(18, FontWeight.SemiBold)
    fun subtitle() = style(16, FontWeight.Medium)
    fun message() = style(16)
    fun messageWithoutTitle() = style(18, FontWeight.Medium)
    fun button() = style(16, FontWeight.Medium)
    fun buttonLarge() = style(16, FontWeight.Medium)
    fun buttonMedium() = style(14, FontWeight.Medium)
    fun headline() = style(18, FontWeight.Bold)
    fun quantity() = style(18, FontWeight.Bold)
    fun titleMedium() = style(18, FontWeight.SemiBold)
    fun titleLarge() = style(18, FontWeight.Medium)
    fun title() = style(22, FontWeight.Bold)
    fun codeInput() = style(28, FontWeight.SemiBold)
}

package theme

import androidx.compose.ui.graphics.Color

/** Default text colour for plain rows. */
val BaseTextColor = Color(0xFF1D2129)

/**
 * The app's colours. Text colours are picked to stay readable on the backgrounds they are drawn on;
 * the waiting-time headers go white -> warning -> alert, and cancelled and completed headers differ.
 */
object AppColors {
    fun primary() = Color(0xFF1E55D7)
    // primaryColor, selected and highlightText all return primary(), so changing primary() changes
    // every one of them.
    fun primaryColor() = primary()
    fun background() = Color(0xFFEFF1F4)
    fun surface() = Color(0xFFF2F3F5)
    fun dropdownBackground() = Color.White
    fun borderColor() = Color(0xFFDCDFE6)
    fun divider() = Color(0xFFE5E6EB)
    fun dishDivider() = Color(0xFFF0F1F3)
    fun disabled() = Color(0xFFC9CDD4)
    // Has the same value as disabled() but is its own function, so either can change alone.
    fun inactiveColor() = Color(0xFFC9CDD4)

    // textPrimary, titleText and codeInputText all share BaseTextColor.
    fun textPrimary() = BaseTextColor
    fun textSecondary() = Color(0xFF4E5969)
    fun textAccent() = Color(0xFF272E3B)
    fun textUnselected() = Color(0xFF4E5969)
    fun textDisabled() = Color(0xFF8C929C)
    fun textHint() = Color(0xFF9CA3AF)
    fun titleText() = BaseTextColor
    fun tipText() = Color(0xFF86909C)
    fun selected() = primary()
    fun unselected() = Color(0xFF4E5969)

    fun codeInputBackground() = Color(0xFFF2F3F5)
    fun codeInputText() = BaseTextColor

    // Waiting-time and state colours (white text on the header colours).
    fun warning() = Color(0xFFC26A00)
    fun alert() = Color(0xFFD32F2F)
    fun cancelledHeader() = Color(0xFF6B7280)
    fun completedHeader() = Color(0xFF2E7D32)
    // An alpha of 0x1A is 26/255, about 10% black. It tints whatever lies beneath instead of
    // covering it.
    fun headerBar() = Color(0x1A000000)
    fun headerBarLight() = Color(0xFFF2F3F5)

    fun badge() = Color(0xFFF53F3F)
    fun badgeBackground() = Color(0xFFFFF8EC)
    fun urgeBackground() = Color(0xFFFFECEC)
    fun highlightBackground() = Color(0xFFE8F0FF)
    fun highlightText() = primary()
    fun deliveryBackground() = Color(0xFFF3EBFF)
    fun deliveryText() = Color(0xFF6B2FBF)
    fun remarkBackground() = Color(0xFFF7F8FA)
}

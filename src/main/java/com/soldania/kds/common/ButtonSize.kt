/*
 * Three button sizes, ordered Small, Medium, Large by ordinal.
 */
package com.soldania.kds.common

/** 按钮尺寸 */
enum class ButtonSize {
    Small,
    Medium,
    Large
}

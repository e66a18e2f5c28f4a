/*
 * Three button layout choices: Vertical, Horizontal or Single.
 */
package com.soldania.kds.common

/** 按钮布局 */
enum class ButtonArrangement {
    Vertical,
    Horizontal,
    Single
}

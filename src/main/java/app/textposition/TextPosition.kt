/*
 * Enumerates three position kinds in the order BEGINNING, MIDDLE, AFTER_DOT.
 */
package app.textposition

enum class TextPosition {
    BEGINNING,
    MIDDLE,
    AFTER_DOT
}

package d2

/** State of a requested permission, handed to the granted callback. */
enum class PermissionState {
    /**
     * A when over this enum is exhaustive only if it covers both entries.
     */
    GRANTED,
    DENIED
}

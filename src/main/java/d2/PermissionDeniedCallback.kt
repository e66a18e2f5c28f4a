package d2

/** Called when a requested permission is refused. */
fun interface PermissionDeniedCallback {
    /**
     * This is a fun interface, so a Kotlin lambda can be passed.
     */
    fun onDenied()
}

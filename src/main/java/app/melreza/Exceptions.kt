/*
 * Exception helpers that detect a cancellation exception by class name and rethrow any Throwable.
 */
package app.melreza

/**
 * 按规范类名判断异常类或其任一父类是否为 ProcessCanceledException
 */
fun Throwable.isProcessCanceled(): Boolean {
    var c: Class<*>? = this.javaClass
    while (c != null) {
        // Anonymous and local classes have a null canonical name, so they fail this match and the
        // walk moves on.
        if (c.canonicalName == "com.intellij.openapi.progress.ProcessCanceledException") {
            return true
        }
        c = c.superclass
    }
    return false
}

// 重新抛出给定异常（包括受检异常）
fun throwUnchecked(e: Throwable): RuntimeException {
    throw e
}

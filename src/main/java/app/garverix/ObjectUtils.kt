/*
 * Small helpers that turn a nullable Boolean into false and log lifecycle events by runtime class
 * name.
 */
package app.garverix

import com.blankj.utilcode.util.LogUtils

fun Boolean?.orFalse(): Boolean {
    return this == true
}

fun Any.logLifecycle(name: String) {
    LogUtils.i("lifecycle：" + this.javaClass.simpleName + "." + name)
}

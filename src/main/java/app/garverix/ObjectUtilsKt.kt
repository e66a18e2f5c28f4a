package app.garverix

import com.blankj.utilcode.util.o_2

/**
 * Null counts as false.
 */
fun Boolean?.orFalse(): Boolean {
    return this == true
}

fun Any.logLifecycle(name: String) {
    // The simple name is empty for anonymous classes.
    o_2.i("lifecycle：" + this.javaClass.simpleName + "." + name)
}

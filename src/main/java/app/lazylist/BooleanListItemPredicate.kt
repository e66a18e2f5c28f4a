package app.lazylist

import j6.g_2

class BooleanListItemPredicate : g_2<Boolean?> {
    /**
     * Null and false both give false; only true passes.
     */
    override fun invoke(value: Boolean?): Boolean {
        if (value == true) {
            return true
        }
        return false
    }
}

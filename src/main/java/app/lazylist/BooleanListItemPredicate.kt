/*
 * Predicate that accepts only true; both null and false yield false.
 */
package app.lazylist

class BooleanListItemPredicate : (Boolean?) -> Boolean {
    override fun invoke(value: Boolean?): Boolean {
        if (value == true) {
            return true
        }
        return false
    }
}

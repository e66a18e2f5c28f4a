/*
 * Holds one log record; unset id becomes "-", unset date becomes empty.
 */
package app.logging

data class LogBean(
    val id: String = "-",
    val actionName: String,
    val userId: String,
    val shopId: String,
    val countryCode: String,
    val date: String? = "",
    val data: Any? = null,
)

// Start data of the stand-in KDS backend (KdsServer): devices with their login codes, shops with their
// orders, and the login lock rule. Read from stubs/server/kds-start-data.json.
package kdsserver

import com.google.gson.Gson
import java.io.File

class StartData(
    val login_lock: LoginLock = LoginLock(),
    val devices: List<DeviceData> = emptyList(),
    val shops: List<ShopData> = emptyList()
) {
    companion object {
        const val FILE = "stubs/server/kds-start-data.json"

        /**
         * Reads [path] from the file system (relative paths from the working directory, the project
         * directory under Maven), else `/kds-start-data.json` from the classpath.
         */
        fun load(path: String = FILE): StartData {
            val file = File(path)
            val text = if (file.isFile) {
                file.readText()
            } else {
                StartData::class.java.getResource("/" + file.name)?.readText()
                    ?: error("start data not found: $path")
            }
            return Gson().fromJson(text, StartData::class.java)
        }
    }
}

/** After [max_failures] wrong codes in a row a requester is locked out for [lock_seconds]. */
class LoginLock(val max_failures: Int = 5, val lock_seconds: Long = 1800)

class DeviceData(
    val id: String = "",
    val name: String = "",
    val shop_id: String = "",
    val login_code: String = "",
    val order_types: List<OrderTypeData> = emptyList()
)

class OrderTypeData(val type: String = "", val is_display: Boolean = false)

class ShopData(val id: String = "", val orders: List<OrderData> = emptyList())

/** Times are relative to the server start: created [minutes_ago], due (pick-up / delivery) [due_in_minutes] later. */
class OrderData(
    val id: String = "",
    val order_type: String = "",
    val table_num: String = "",
    val pick_up_code: String = "",
    val remark: String = "",
    val minutes_ago: Long = 0,
    val due_in_minutes: Long = 0,
    val is_need_cutlery: Boolean = false,
    val third_party_platform: String = "",
    val is_urge: Boolean = false,
    val dishes: List<DishData> = emptyList()
)

class DishData(
    val id: String = "",
    val name: String = "",
    val spec: String = "",
    val quantity: Int = 1,
    val remark: String = "",
    val extra_needing: List<String> = emptyList(),
    val extra_option: List<String> = emptyList(),
    val is_takeaway: Boolean = false,
    val is_add_dishes: Boolean = false,
    /** pending, completed or cancelled */
    val status: String = "pending"
)

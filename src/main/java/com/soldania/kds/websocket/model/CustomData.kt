/*
 * Mutable order payload whose fields all default, so partial data still builds; only platform is
 * nullable.
 */
package com.soldania.kds.websocket.model

data class CustomData(
    var order_id: String = "",
    var type: String = "",
    var order_type: String = "",
    var pick_up_code: String = "",
    var table_num: String = "",
    var platform: String? = "",
    var dishes: List<WSDishModel> = listOf(),
    var new_table_num: String = "", //转单
    )

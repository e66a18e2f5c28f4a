/*
 * Holds one order as a mutable record whose dish lists are Compose snapshot lists, so composables
 * reading them recompose when dishes are added or removed.
 */
package com.soldania.kds.data.order.model

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Every field has a default, so the class can be built with no arguments; copy() reuses the same
 * three list instances, so editing a list in a copy also changes the original.
 */
data class OrderModel(
    var cancelled_dishes: SnapshotStateList<DishModel> = mutableStateListOf(),
    var completed_dishes: SnapshotStateList<DishModel> = mutableStateListOf(),
    var delivered_at : Long=0,
    var order_at: Long= 0,
    var create_at: Long= 0,
    var id: String = "",
    var is_need_cutlery: Boolean=false,
    var order_type: String = "",
    var pending_dishes: SnapshotStateList<DishModel> = mutableStateListOf(),
    var pick_up_code: String = "",
    var remark: String = "",
    var self_pick_up_at: Long= 0,
    var table_num: String = "",
    var third_party_platform: String = "",
    var is_cancel: Boolean=false,
    var is_urge: Boolean=false,
    var is_add_dish: Boolean = false,
    var is_show_notification: Boolean = false
)

/*
 * Declares the websocket message type constants and the envelope class; SerializedName maps each
 * property to its snake_case JSON key for Gson.
 */
package com.soldania.kds.websocket.model

import com.google.gson.annotations.SerializedName

const val type_msg_new_order:String = "OrderPin:Kds:Order:New";
const val type_msg_new_dish:String = "OrderPin:Kds:Order:AddDishes";
const val type_msg_order_status_change:String = "OrderPin:Kds:Order:StatusUpdate";
const val type_msg_dish_update:String = "OrderPin:Kds:Dishes:Update";
const val type_msg_order_abnormal:String = "OrderPin:Kds:Order:Abnormal";
const val type_msg_order_change_table:String = "OrderPin:Kds:Order:ChangeTable";
const val type_msg_urge:String = "OrderPin:Kds:Order:Urge";//催单

/**
 * The envelope keeps custom_data as a raw string, so its structured content is parsed separately.
 */
data class PublishDataModel(
    @SerializedName("biz_id")
    val bizId: String,

    @SerializedName("msg_type")
    val msgType: String,

    @SerializedName("custom_data_type")
    val customDataType: Int,

    @SerializedName("custom_data")
    val customData: String
)

/*
 * Holds one ordered dish with its options, flags and status; all fields are mutable with empty,
 * false or zero defaults.
 */
package com.soldania.kds.data.order.model

data class DishModel(var extra_needing:List<String> = arrayListOf(),//需求
                     var extra_option:List<String> = arrayListOf(),//加料
                     var id:String = "",
                     var is_add_dishes:Boolean = false,//是否为追菜厨名，
                     var is_takeaway:Boolean = false,//是否为外卖
                     var name:String = "",
                     var order_at:Long = 0,//下单时间
                     var quantity:Int = 0,
                     var remark:String = "",
                     var spec:String = "",
                     var status:String = ""

                     )

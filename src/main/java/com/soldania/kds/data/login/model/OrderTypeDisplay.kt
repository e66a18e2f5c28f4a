/*
 * Pairs an order type string with a display flag, defaulting false.
 */
package com.soldania.kds.data.login.model

data class OrderTypeDisplay(var is_display:Boolean=false,var type:String="")

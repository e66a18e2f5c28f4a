/*
 * Mutable id, name and shop_id strings, each defaulting to empty.
 */
package com.soldania.kds.data.login.model

data class DeviceInfo(
    var id:String ="",
    var name:String ="",
    var shop_id:String ="",
)

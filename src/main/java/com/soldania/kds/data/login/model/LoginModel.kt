/*
 * Mutable holder for failed_count, lock_ttl, kds_device_info and token, all defaulted.
 */
package com.soldania.kds.data.login.model

data class LoginModel(
    var failed_count:Int =0,
    var lock_ttl:Long =0L,
    var kds_device_info:DeviceInfo = DeviceInfo(),
    var token:String = "",

)

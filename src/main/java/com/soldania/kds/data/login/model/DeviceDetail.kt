/*
 * Mutable holder pairing a device name with its display settings.
 */
package com.soldania.kds.data.login.model

data class DeviceDetail(
    var name:String ="",
    var display_setting : DisplaySetting = DisplaySetting()
)

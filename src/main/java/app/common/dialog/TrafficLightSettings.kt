/*
 * Reads and writes three traffic-light preferences through AppCache, using the application context
 * from Utils.getApp(). Each setter writes the same key its getter reads, so a saved value replaces
 * the getter's default.
 */
package app.common.dialog

import app.cache.AppCache
import com.blankj.utilcode.util.Utils

object TrafficLightSettings {

    /**
     * Defaults are red 30 and yellow 15; the setters store values without any range check.
     */
    suspend fun getRedTime(): Int =
        AppCache.getInt(Utils.getApp(), key = "preference_key_red_time", defaultValue = 30)

    suspend fun getYellowTime(): Int =
        AppCache.getInt(Utils.getApp(), key = "preference_key_yellow_time", defaultValue = 15)

    /**
     * Sound is treated as on until a value has been saved.
     */
    suspend fun getOpenSound(): Boolean =
        AppCache.getBool(Utils.getApp(), key = "preference_key_open_sound", defaultValue = true)

    suspend fun setOpenSound(open: Boolean) {
        AppCache.saveBool(Utils.getApp(), key = "preference_key_open_sound", value = open)
    }

    suspend fun setRedTime(time: Int) {
        AppCache.saveInt(Utils.getApp(), key = "preference_key_red_time", value = time)
    }

    suspend fun setYellowTime(time: Int) {
        AppCache.saveInt(Utils.getApp(), key = "preference_key_yellow_time", value = time)
    }
}

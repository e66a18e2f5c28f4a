package region

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat

/**
 * Returns an empty string when no first locale is found or that locale has no country.
 */
object RegionInfo {
    /**
     * Country of the device's own locale (not the app's chosen language), e.g. "SG".
     */
    fun getCountryCode(): String =
        ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]?.country ?: ""
}

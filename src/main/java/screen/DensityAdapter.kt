package screen

import android.app.Activity
import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * Scales the display density so that the screen's width always measures [DESIGN_WIDTH_DP] dp,
 * the width the layouts are drawn for.
 */
object DensityAdapter {

    /**
     * Example: a 1920px-wide screen gets density 1920 / 1280 = 1.5, so densityDpi is 1.5 × 160 =
     * 240.
     */
    private const val DESIGN_WIDTH_DP = 1280f

    /** Adapts the activity's resources and the application's, so views built from either match. */
    fun adaptActivity(activity: Activity) {
        adaptResources(activity.application.resources)
        adaptResources(activity.resources)
    }

    fun adaptResources(res: Resources) {
        val metrics = res.displayMetrics
        val system = Resources.getSystem().displayMetrics
        // Uses the width in these resources, so the current orientation decides the scale.
        val density = metrics.widthPixels / DESIGN_WIDTH_DP
        metrics.density = density
        // Keeps the user's font scale on top of the new density.
        metrics.scaledDensity = density * (system.scaledDensity / system.density)
        // Truncated to an int, so a fractional dpi is rounded down.
        metrics.densityDpi = (density * DisplayMetrics.DENSITY_DEFAULT).toInt()
    }
}

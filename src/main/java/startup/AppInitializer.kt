package startup

import android.app.Application
import com.blankj.utilcode.util.Utils
import screen.DensityAdapter

/**
 * Start-up set-up the rest of the app relies on.
 */
object AppInitializer {
    /**
     * Call once at start-up, before anything calls Utils.getApp() or shows a toast; the network
     * token read and Toaster both depend on it.
     */
    fun init(app: Application) {
        // Utils.getApp(), ActivityUtils' activity stack and ToastUtils all read this.
        Utils.init(app)
        // Views built from the application context (toasts) use the same scale as the screens.
        DensityAdapter.adaptResources(app.resources)
    }
}

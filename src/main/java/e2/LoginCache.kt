package e2

import app.cache.AppCache
import auth.TokenExpiredHandler
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils

/**
 * Cache kept per login.
 */
object LoginCache {
    /**
     * Readies the cache for a new login: what an earlier login left (its order types and its
     * completed orders) is dropped, and an expired login may be reported again.
     */
    suspend fun loadLoginLevelResource() {
        val app = Utils.getApp()
        // This key must match the one the order types are stored under.
        AppCache.removeString(app, "order_type_list")
        FileUtils.delete(app.filesDir.toString() + "/order_completed.txt")
        // Reset last, once the earlier login's data is gone.
        TokenExpiredHandler.reset()
    }
}

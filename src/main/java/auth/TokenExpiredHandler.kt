package auth

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.soldania.kds.login.TokenInValidActivity
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shows the expired-login page when the server rejects the saved token (HTTP 401).
 */
object TokenExpiredHandler {

    private val shown = AtomicBoolean(false)

    /** Opens the page once, however many requests fail, until [reset] after a new login. */
    fun onTokenExpired() {
        // Only the first caller flips false to true, so many requests failing at once still open
        // the page a single time.
        if (shown.compareAndSet(false, true)) {
            ThreadUtils.runOnUiThread {
                ActivityUtils.startActivity(TokenInValidActivity::class.java)
            }
        }
    }

    fun reset() {
        shown.set(false)
    }
}

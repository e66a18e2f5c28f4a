/*
 * Shows short centred messages. Every public entry ends in the private show, which inflates
 * common_toast_view from the application context, writes the text into tv_msg and puts an optional
 * icon at its start. The string-resource overloads first turn the id into text through
 * StringResources.
 */
package w0

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.soldania.kds.R
import h2.StringResources

/**
 * Toasts in the app's own view (common_toast_view). Safe to call from any thread: the view is
 * built and shown on the main thread.
 */
object Toaster {

    fun showError(msg: String) = show(msg, R.drawable.ic_common_failure)

    fun showError(@StringRes id: Int) = showError(StringResources.get(id))

    /**
     * Uses the same failure icon as showError.
     */
    fun showWarning(@StringRes id: Int) = show(StringResources.get(id), R.drawable.ic_common_failure)

    /**
     * Icon 0 means no start drawable, so the toast shows plain text.
     */
    fun show(msg: String) = show(msg, 0)

    private fun show(msg: String, @DrawableRes icon: Int) {
        ThreadUtils.runOnUiThread {
            val view = LayoutInflater.from(Utils.getApp()).inflate(R.layout.common_toast_view, null)
            ViewCompat.requireViewById<TextView>(view, R.id.tv_msg).apply {
                text = msg
                setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            }
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show(view)
        }
    }
}

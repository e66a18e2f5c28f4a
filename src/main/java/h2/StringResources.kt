package h2

import androidx.annotation.StringRes
import com.blankj.utilcode.util.Utils

/**
 * Strings read outside a composition, in the application's current language.
 */
object StringResources {
    fun get(@StringRes id: Int): String = Utils.getApp().getString(id)

    /**
     * args fill the resource's format placeholders, such as %1$s, in order.
     */
    fun format(@StringRes id: Int, vararg args: Any?): String = Utils.getApp().getString(id, *args)
}

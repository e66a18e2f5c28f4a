package util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object TimeUtil {
    /**
     * 12-hour clock time of [millis] followed by the given am / pm label, e.g. "07:05 pm".
     */
    fun formatTime(millis: Long, am: String, pm: String): String {
        val calendar = Calendar.getInstance().apply { timeInMillis = millis }
        // hh gives 01 to 12, so 00:30 prints as "12:30" followed by the am label.
        val time = SimpleDateFormat("hh:mm", Locale.getDefault()).format(calendar.time)
        return "$time ${if (calendar.get(Calendar.AM_PM) == Calendar.AM) am else pm}"
    }
}

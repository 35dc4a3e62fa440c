/*
 * Rebuilds weak-network toast throttling state from shared preferences when constructed. The
 * stored string has three semicolon-separated parts: last toast time, a yyyyMMdd day stamp, and a
 * count. The count is kept only when the stamp equals today's date formatted in the default
 * locale; otherwise it starts at zero.
 */
package app.diagnose

import android.content.SharedPreferences
import android.text.TextUtils
import app.config.AppConfigHolder
import app.log2.DebugLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WeakNetToastHelper {

    private val tag = "NEDWeakNetToastHelper"
    private val prefKey = "weakNetLastToastTime"
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    private var lastToastTime = 0L
    private var toastCountToday = 0

    /**
     * With no preferences, an empty value, or a part count other than three, such as x;y, both
     * fields stay zero.
     */
    init {
        AppConfigHolder.preferences?.also { preferences: SharedPreferences ->
            val value = preferences.getString(prefKey, null)
            DebugLog.logDebug(tag, value)
            if (value.isNullOrEmpty()) {
                return@also
            }
            val split = value.split(";")
            if (split.size == 3) {
                // A part that fails to parse falls back to zero, and the other fields are still
                // read.
                lastToastTime = kotlin.runCatching { split[0].toLong() }.getOrElse { 0L }
                val today = formatToday()
                toastCountToday = if (TextUtils.equals(split[1], today)) {
                    kotlin.runCatching { split[2].toInt() }.getOrElse { 0 }
                } else {
                    0
                }
            }
        }
    }

    private fun formatToday(): String {
        return dateFormat.format(Date())
    }
}

/*
 * Holds shared date patterns in the device's default locale, plus extension functions that format
 * the current time or an epoch-millisecond value with any DateFormat. If formatting throws, the
 * functions return an empty string instead.
 */
package app.util3

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormats {

    /**
     * Each formatter is built on its first access and then reused by every later caller.
     */
    private val chineseDate by lazy { SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()) }
    private val isoDate by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) }
    val dotDate by lazy { SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()) }
    private val slashDate by lazy { SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()) }

    private val isoMillis by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()) }
    private val timeSeconds by lazy { SimpleDateFormat("HH:mm:ss", Locale.getDefault()) }
    private val minuteSecond by lazy { SimpleDateFormat("mm:ss", Locale.getDefault()) }
    private val isoMinute by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) }
    private val fileStamp by lazy { SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()) }
    private val hourMinute by lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }

    fun DateFormat.formatNow(): String = runCatching { format(Date()) }.getOrDefault("")
    /**
     * For example, ts = 0 with dotDate gives 1970.01.01 when the default time zone is UTC.
     */
    fun DateFormat.formatMillis(ts: Long): String = runCatching { format(Date(ts)) }.getOrDefault("")
}

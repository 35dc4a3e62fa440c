/*
 * Decides whether two instants fall on the same calendar day in the default time zone by comparing
 * their year and day-of-year.
 */
package app.util3

import java.util.Calendar
import java.util.Date

object DateUtils {
    fun isSameDayMillis(time1: Long, time2: Long): Boolean {
        return isSameDay(Date(time1), Date(time2));
    }

    fun isSameDay(date1: Date, date2: Date): Boolean {
        val cal1: Calendar = Calendar.getInstance()
        val cal2: Calendar = Calendar.getInstance()
        cal1.setTime(date1)
        cal2.setTime(date2)
        // Both fields must match, because a day-of-year number repeats every year.
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR))
    }
}

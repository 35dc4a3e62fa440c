/*
 * Turns millisecond timestamps and second counts into display strings: clock-style durations,
 * unit-word durations, today/yesterday/date labels, ages and zodiac signs. Each formatter is built
 * per call from the default locale and time zone. Labels and unit words come from string resources
 * through AppContext, so those methods need the application context to be available.
 */
package app.media

import app.AppContext
import app.resources.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间转换工具类
 */
class TimeUtils {

    companion object TimeUtilsImpl {

        /**
         * For each zero-based month, the day from which the next sign applies; getConstellation
         * compares the day of month against it.
         */
        private val daysInMonth = intArrayOf(21, 20, 21, 21, 22, 22, 23, 23, 23, 24, 23, 22)

        private fun getDateTimeString(milliseconds: Long, format: String): String? {
            // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
            return SimpleDateFormat(format, Locale.getDefault()).format(Date(milliseconds))
        }

        /**
         * 返回yyyyMMdd格式的日期
         */
        fun getDateString(milliseconds: Long): String? {
            return getDateTimeString(milliseconds, "yyyyMMdd")
        }

        /**
         * 获取时间间隔的字符串
         * 如：01:30表示间隔1分30秒
         */
        @JvmStatic
        fun getGapTime(seconds: Long): String {
            // Example: 3725 gives hour 1, minute 2, second 5, so the result is "01:02:05"; 90
            // gives "01:30", because hours appear only when above zero.
            val hour = seconds / 3600
            val minute = (seconds - hour * 3600) / 60
            val second = seconds - hour * 3600 - minute * 60
            val stringBuilder = StringBuilder(20)
            if (hour > 0) {
                if (hour < 10) {
                    stringBuilder.append("0").append(hour).append(":")
                } else {
                    // Hours of 10 or more are not padded, so 36000 gives "10:00:00".
                    stringBuilder.append(hour).append(":")
                }
            }
            if (minute < 10) {
                stringBuilder.append("0").append(minute).append(":")
            } else {
                stringBuilder.append(minute).append(":")
            }
            if (second < 10) {
                stringBuilder.append("0").append(second)
            } else {
                stringBuilder.append(second)
            }
            return stringBuilder.toString()

        }

        /**
         * 获取聊天记录时间
         * 如果是今天，则返回例如 12:11
         * 如果是昨天，则返回 昨天
         * 否则返回例如 2017.12.12
         */
        @JvmStatic
        fun getSessionTime(originalTime: Long): String {
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            //今日创建的时间
            val todayStartTime = cal.timeInMillis
            //昨日创建的时间
            val yesterdayStartTime = todayStartTime - 24 * 60 * 60 * 1000
            //得到当年的1月1号
            cal.set(Calendar.MONTH, 0)
            cal.set(Calendar.DAY_OF_MONTH, 1)
            // Times later than today, including future ones, also take the HH:mm branch; anything
            // before yesterday's midnight gets a full date.
            return if (originalTime >= todayStartTime) {

                SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(originalTime))

            } else if (originalTime >= yesterdayStartTime) {

                AppContext.getInstance().getString(R.string.common_yesterday)

            } else {

                SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(originalTime))

            }
        }

        /**
         * 由生日阳历计算age
         */
        fun getAgeByBirthday(birthday: Long): Int {
            // Zero or negative timestamps return 0 instead of an age.
            if (0 >= birthday) {
                return 0
            }

            val birthDate = Date(birthday)
            val cal = Calendar.getInstance()

            //出生日期晚于当前时间，无法计算
            if (cal.timeInMillis < birthday) {
                throw IllegalArgumentException("The birthDay is before Now.It's unbelievable!")
            }

            //当前年月日
            val yearNow = cal.get(Calendar.YEAR)
            val monthNow = cal.get(Calendar.MONTH) + 1
            val dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH)

            cal.time = birthDate
            //生日
            val yearBirth = cal.get(Calendar.YEAR)
            val monthBirth = cal.get(Calendar.MONTH) + 1
            val dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH)

            //计算年龄
            var age = yearNow - yearBirth

            // A birthday later in the year, or later in the same month, has not yet come, so one
            // is subtracted: born month 5 day 20, today month 5 day 10, the year difference drops
            // by one.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        age--
                    }
                } else {
                    age--
                }
            }
            return age
        }

        /**
         * 获取秒格式化成 时分秒
         */
        @JvmStatic
        fun formatSeconds(second: Int): String {
            val sb = StringBuilder()
            // Example: 125 gives 2 minutes then 5 seconds; 120 still appends "0" seconds, since
            // only 60 and 3600 get the bare unit.
            if (second in 0..59) {
                sb.append(second).append(AppContext.getInstance().getString(R.string.media_second))
            } else if (60 == second) {
                sb.append(1).append(AppContext.getInstance().getString(R.string.media_minute))
            } else if (61 <= second && second < 3600) {
                sb.append(second / 60).append(AppContext.getInstance().getString(R.string.media_minute))

                sb.append(second % 60).append(AppContext.getInstance().getString(R.string.media_second))
            } else if (3600 == second) {
                sb.append(1).append(AppContext.getInstance().getString(R.string.media_hour))
            } else {
                sb.append(second / 3600).append(AppContext.getInstance().getString(R.string.media_hour))
                // The remainder recurses: 3725 gives 1 hour followed by formatSeconds(125); 7200
                // gives 2 hours followed by 0 seconds.
                sb.append(formatSeconds(second % 3600))
            }
            return sb.toString()
        }


        /**
         * 获取简单时间
         */
        @JvmStatic
        fun getCommonTime(originalTime: Long): String {
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            val todayStartTime = cal.timeInMillis
            val yesterdayStartTime = todayStartTime - 24 * 60 * 60 * 1000

            //得到当年的1月1号
            cal.set(Calendar.MONTH, 0)
            cal.set(Calendar.DAY_OF_MONTH, 1)

            // Same cut-offs as getSessionTime: today shows HH:mm, yesterday the resource label,
            // anything older yyyy.MM.dd.
            return if (originalTime >= todayStartTime) {
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(originalTime))
            } else if (originalTime >= yesterdayStartTime) {
                AppContext.getInstance().getString(R.string.common_yesterday)
            } else {
                SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(originalTime))
            }
        }

        /**
         * 解析出星座
         */
        fun getConstellation(birthday: Long): String {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = birthday
            // Calendar months start at 0, so the month doubles as the array index.
            var month = calendar.get(Calendar.MONTH)
            // 如果日期小于当月的基准日期，就减1
            if (calendar.get(Calendar.DATE) < daysInMonth[month]) {
                month--
            }
            val constellations =
                AppContext.getInstance().resources.getStringArray(R.array.constellations)
            // Entry i of the constellations resource is the sign starting in month i; -1 wraps to
            // the last entry.
            return if (month >= 0)
                constellations[month]
            else
                constellations[constellations.size - 1]
        }

        /**
         * Builds a day label plus " HH:mm": the today or yesterday string for recent times,
         * otherwise the locale's medium date, for example the localized today string followed by "
         * 09:05".
         */
        @JvmStatic
        fun getTimeShowString(time: Long): String {
            val date = Date(time)
            val cal = Calendar.getInstance()
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0
            val todayStartTime = cal.timeInMillis
            val yesterdayStartTime = todayStartTime - 24 * 60 * 60 * 1000
            var timeFormatStr: String = when {
                time >= todayStartTime -> AppContext.getInstance().getString(R.string.common_today)
                time >= yesterdayStartTime -> AppContext.getInstance().getString(R.string.common_yesterday)
                else -> DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date)
            }
            val timeStr = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
            timeFormatStr += " $timeStr"
            return timeFormatStr
        }

    }
}

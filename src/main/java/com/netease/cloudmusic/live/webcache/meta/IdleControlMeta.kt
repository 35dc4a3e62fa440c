/*
 * Holds per-weekday lists of time slots, each carrying a percent, and decides from them whether a
 * given moment falls in a slot. matchSlotAt turns a timestamp into a weekday and minute of day and
 * returns the first covering slot as a key plus percent. Callers can then pass that percent to
 * decideByPercent, and fall back to rollPercent only when it returns null. Instances come either
 * from the companion's fastjson-based fromJson or from the Moshi adapter.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.alibaba.fastjson.JSONObject
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Calendar
import kotlin.random.Random

/**
 * 闲时控制配置实体类
 *
 * 支持按星期几配置时间段和概率
 */
@JsonClass(generateAdapter = true)
data class IdleControlMeta(
    @Json(name = "MONDAY") val monday: List<IdleControlTimeSlot>? = null,
    @Json(name = "TUESDAY") val tuesday: List<IdleControlTimeSlot>? = null,
    @Json(name = "WEDNESDAY") val wednesday: List<IdleControlTimeSlot>? = null,
    @Json(name = "THURSDAY") val thursday: List<IdleControlTimeSlot>? = null,
    @Json(name = "FRIDAY") val friday: List<IdleControlTimeSlot>? = null,
    @Json(name = "SATURDAY") val saturday: List<IdleControlTimeSlot>? = null,
    @Json(name = "SUNDAY") val sunday: List<IdleControlTimeSlot>? = null
) {
    /**
     * 判断指定时间戳是否在配置的时间段内，并返回对应的时间段信息
     */
    fun matchSlotAt(timestamp: Long): SlotMatchInfo? {
        // Calendar.getInstance uses the default time zone, so the weekday and minute of day follow
        // the device's zone.
        val calendar = Calendar.getInstance().apply {
            timeInMillis = timestamp
        }
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        // Minutes since midnight, e.g. 14:05 gives 14 * 60 + 5 = 845, the same scale that
        // toMinutes produces for slot bounds.
        val currentTime = calendar.get(Calendar.HOUR_OF_DAY) * MINUTES_PER_HOUR + calendar.get(Calendar.MINUTE)

        // The day name chosen here becomes the prefix of the returned key.
        val (dayName, slots) = when (dayOfWeek) {
            Calendar.MONDAY -> "MONDAY" to monday
            Calendar.TUESDAY -> "TUESDAY" to tuesday
            Calendar.WEDNESDAY -> "WEDNESDAY" to wednesday
            Calendar.THURSDAY -> "THURSDAY" to thursday
            Calendar.FRIDAY -> "FRIDAY" to friday
            Calendar.SATURDAY -> "SATURDAY" to saturday
            Calendar.SUNDAY -> "SUNDAY" to sunday
            else -> return null
        }

        // A day with no configured list behaves the same as a day with no matching slot.
        if (slots == null) return null

        // List order decides overlaps, since the first matching slot wins; a slot whose start or
        // end does not parse is skipped, not treated as an error.
        val matchedSlot = slots.firstOrNull { timeSlot ->
            val startMinutes = timeSlot.start.toMinutes() ?: return@firstOrNull false
            val endMinutes = timeSlot.end.toMinutes() ?: return@firstOrNull false
            // The end is exclusive, so 09:00–10:00 matches 9:00 through 9:59; a slot with end at
            // or before start, such as 22:00–02:00, never matches.
            currentTime in startMinutes until endMinutes
        }
        // The key joins the raw strings, e.g. "MONDAY_09:00_10:00", so differently written but
        // equal times give different keys.
        return matchedSlot?.let { SlotMatchInfo("${dayName}_${it.start}_${it.end}", it.percent) }
    }

    /**
     * 根据概率值直接判断结果
     * @return null表示需要随机判断，true/false表示直接确定
     */
    fun decideByPercent(percent: Int): Boolean? {
        // 0 or below gives false, 100 or above gives true, and anything in between gives null so
        // the caller rolls.
        return when {
            percent <= PERCENT_MIN -> false
            percent >= PERCENT_MAX -> true
            else -> null
        }
    }

    /**
     * 根据概率值随机决定结果
     */
    fun rollPercent(percent: Int): Boolean {
        // nextInt(100) yields 0..99, so a percent of 30 is true for 30 of the 100 values.
        return Random.nextInt(100) < percent
    }

    companion object {
        private const val KEY_MONDAY = "MONDAY"
        private const val KEY_TUESDAY = "TUESDAY"
        private const val KEY_WEDNESDAY = "WEDNESDAY"
        private const val KEY_THURSDAY = "THURSDAY"
        private const val KEY_FRIDAY = "FRIDAY"
        private const val KEY_SATURDAY = "SATURDAY"
        private const val KEY_SUNDAY = "SUNDAY"
        private const val KEY_START = "start"
        private const val KEY_END = "end"
        private const val KEY_PERCENT = "percent"


        /**
         * A missing day key gives null, items lacking start or end are dropped, and an empty
         * result also becomes null; times are not validated here.
         */
        private fun parseTimeSlots(json: JSONObject, dayKey: String): List<IdleControlTimeSlot>? {
            val slotsArray = json.getJSONArray(dayKey) ?: return null
            return buildList {
                for (i in 0 until slotsArray.size) {
                    val item = slotsArray.getJSONObject(i) ?: continue
                    val start = item.getString(KEY_START) ?: continue
                    val end = item.getString(KEY_END) ?: continue
                    val percent = item.getIntValue(KEY_PERCENT)
                    add(IdleControlTimeSlot(start, end, percent))
                }
            }.takeIf { it.isNotEmpty() }
        }

        fun fromJson(json: JSONObject?): IdleControlMeta? {
            if (json == null) return null
            // Any exception while parsing any day discards the whole config rather than returning
            // a partial one.
            return runCatching {
                IdleControlMeta(
                    monday = parseTimeSlots(json, KEY_MONDAY),
                    tuesday = parseTimeSlots(json, KEY_TUESDAY),
                    wednesday = parseTimeSlots(json, KEY_WEDNESDAY),
                    thursday = parseTimeSlots(json, KEY_THURSDAY),
                    friday = parseTimeSlots(json, KEY_FRIDAY),
                    saturday = parseTimeSlots(json, KEY_SATURDAY),
                    sunday = parseTimeSlots(json, KEY_SUNDAY)
                )
            }.getOrNull()
        }
    }
}

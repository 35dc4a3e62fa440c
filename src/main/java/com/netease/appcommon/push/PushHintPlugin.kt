/*
 * Keeps push-hint timestamps and flags in a named key-value store and decides when to prompt the
 * user to enable notifications. The first check made while notifications are off records a start
 * time. After that the hint is due on days 1, 2, 3, 6, 9, 14 and 19 counted from that start day,
 * then every seven days. Dialog and banner close times are stored alongside, while pushHintEnabled
 * lives only in memory.
 */
package com.netease.appcommon.push

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import app.abtest.AbGroupCache
import app.log2.DebugLog
import storage.KeyValueStorage
import app.util4.DateUtils

object PushHintPlugin : KeyValueStorage() {

    private val KEY_READ_TIME = "key_read_time"

    private val KEY_CLOSE_DIALOG_TIME = "key_close_dialog_time"

    private val KEY_CLOSE_BANNER_TIME = "key_close_banner_time"

    private val KEY_SHOW_PUSH_DIALOG = "key_show_push_dialog"

    private val KEY_SHOW_FLOAT_PERMISSION_DIALOG = "key_show_float_permission_dialog"

    /**
     * Not persisted, so it is true again after every process start.
     */
    private var pushHintEnabled = true

    private var floatPermissionDialogShown = false

    override fun storageName() = "com.netease.bae.push.open.preference"

    fun isMultiProcess() = true

    fun getReadTime(): Long {
        return get(KEY_READ_TIME, 0L).toLong()
    }

    fun setReadTime(time: Long) {
        put(KEY_READ_TIME, time)
    }

    fun getCloseBannerTime(): Long {
        return get(KEY_CLOSE_BANNER_TIME, 0L).toLong()
    }

    fun setCloseBannerTime(time: Long) {
        put(KEY_CLOSE_BANNER_TIME, time)
    }

    fun getCloseDialogTime(): Long {
        return get(KEY_CLOSE_DIALOG_TIME, 0L).toLong()
    }

    fun setCloseDialogTime(time: Long) {
        put(KEY_CLOSE_DIALOG_TIME, time)
    }

    fun setShowPushDialog(showPushDialog: Boolean) {
        put(KEY_SHOW_PUSH_DIALOG, showPushDialog)
    }

    fun isPushHintEnabled(): Boolean {
        return pushHintEnabled
    }

    fun setPushHintEnabled(enabled: Boolean) {
        pushHintEnabled = enabled
    }

    fun isFloatPermissionDialogEnabled(): Boolean {
        // True when nothing has been stored yet.
        return get(KEY_SHOW_FLOAT_PERMISSION_DIALOG, true) as Boolean
    }

    fun setShowFloatPermissionDialog(isNoLongerShow: Boolean) {
        put(KEY_SHOW_FLOAT_PERMISSION_DIALOG, isNoLongerShow)
        if (!isNoLongerShow) {//用户选择再也不显示就不会再显示了
            floatPermissionDialogShown = true
        }
    }

    fun isCloseDialogToday(): Boolean {
        return DateUtils.isSameDayAsToday(getCloseDialogTime())
    }

    fun onRecordDismiss() {
        DebugLog.logDebug("Session", "on record dismiss")
        setCloseDialogTime(System.currentTimeMillis())
    }

    fun isMemeFloatMessageTest(): Boolean {
        return AbGroupCache.isAbEnabled("memeFloatMessageTest")
    }

    fun isNotificationEnabled(activity: FragmentActivity): Boolean {
        val manager = NotificationManagerCompat.from(activity)
        return manager.areNotificationsEnabled()
    }

    fun shouldShowPermissionHint(activity: FragmentActivity): Boolean {
        val manager = NotificationManagerCompat.from(activity)
        if (manager.areNotificationsEnabled()) {
            return false
        }
        // Zero means no start day yet: the current time becomes the start, so this first check
        // lands on countdown day 1 and returns true.
        var lastReadTime = getReadTime()
        val now = System.currentTimeMillis()
        if (lastReadTime == 0L) {
            lastReadTime = now
            setReadTime(now)
        }

        return shouldShowHint(lastReadTime, now)
    }

    fun shouldShowHint(firstTime: Long, now: Long): Boolean {
        val firstTimeDay = DateUtils.daysSinceEpoch(firstTime)
        val nowDay = DateUtils.daysSinceEpoch(now)
        // The start day itself counts as day 1: start day 100 and today 105 give day 6, which
        // shows the hint.
        val countDownDay = nowDay - firstTimeDay + 1
        DebugLog.logDebug(
            "PushHintPlugin",
            "firstTimeDay is $firstTimeDay nowDay is $nowDay countDownDay is $countDownDay"
        )
        // After day 19 the hint repeats weekly: days 26, 33 and 40 return true, while day 20
        // returns false.
        return listOf(1, 2, 3, 6, 9, 14, 19).contains(countDownDay) ||
                (countDownDay > 19 && (countDownDay - 19) % 7 == 0)
    }
}

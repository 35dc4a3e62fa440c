/*
 * Moshi-mapped rule that decides whether an Activity should be drawn in grey, with strategy names
 * compared case-insensitively. needGrey passes when the strategy is global, or when it is
 * whitelist and the activity's name is in androidIdentify. In both cases it passes only while the
 * current time lies within startTime to endTime inclusive, and a "none" strategy never passes.
 */
package com.netease.cloudmusic.ui.gray

import android.app.Activity

import androidx.annotation.Keep

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

import java.io.Serializable
import java.util.Collections

import grey.GreyNamed

@Keep
@JsonClass(generateAdapter = true)
data class GreySetting(
    var strategy: String = "none",//白名单，或者全局
    var startTime: Long = 0,
    var endTime: Long = 0,
    var androidIdentify: List<String> = Collections.emptyList()
) : INoProguard, Serializable {

    private fun isGlobalGrey(): Boolean {
        return "global".equals(strategy, true) && isInGreyTime()
    }

    private fun isInGreyTime(): Boolean {
        if("none".equals(strategy, true)) return false
        val curTime = System.currentTimeMillis()
        return !(curTime > endTime || startTime > curTime)
    }
    private fun isMainGrey(activity:Activity):Boolean{
        // Activities that implement GreyNamed supply their own name, and all others are matched by
        // their simple class name.
        val activityName = if (activity is GreyNamed){
            activity.greyName()
        }else {
            activity::class.java.simpleName
        }
        return "whitelist".equals(strategy, true) && isInGreyTime() && androidIdentify.contains(activityName)
    }

    fun needGrey(activity: Activity): Boolean {
        return isGlobalGrey() || isMainGrey(activity)
    }

    /**
     * Every field is copied unconditionally, and the list is assigned by reference.
     */
    fun copyFrom(greySetting: GreySetting) {
        endTime = greySetting.endTime
        startTime = greySetting.startTime
        strategy = greySetting.strategy
        androidIdentify = greySetting.androidIdentify
    }
}

/*
 * Holds a fastjson-mapped colour rule and decides whether a given fragment name should be shown
 * without saturation. copyFrom merges a newer setting field by field and reports whether anything
 * differed. shouldGray checks the rule type, then the strategy, then an inclusive time window, in
 * that order.
 */
package com.netease.cloudmusic.ui.gray

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
class ColorSetting {
    companion object {
        const val TYPE_GRAY = "colorSaturateZero"
        const val STRATEGY_NONE = "none"
        const val STRATEGY_GLOBAL = "global"
        const val STRATEGY_WHITELIST = "whitelist"
    }

    var type: String? = null
    var strategy: String? = null
    var startTime: Long = 0
    var endTime: Long = 0

    /**
     * 标识
     */
    var androidIdentify: Array<String>? = null

    /**
     * This method is excluded from fastjson serialisation in both directions, and it returns true
     * if at least one field was replaced.
     */
    @JSONField(deserialize = false, serialize = false)
    fun copyFrom(colorSetting: ColorSetting): Boolean {
        var changed = false
        if (this.type != colorSetting.type) {
            this.type = colorSetting.type
            changed = true
        }
        if (this.strategy != colorSetting.strategy) {
            this.strategy = colorSetting.strategy
            changed = true
        }
        if (this.startTime != colorSetting.startTime) {
            this.startTime = colorSetting.startTime
            changed = true
        }
        if (this.endTime != colorSetting.endTime) {
            this.endTime = colorSetting.endTime
            changed = true
        }
        // Arrays are compared by content, so an equal list of names held in a new array object
        // counts as unchanged.
        if (!this.androidIdentify.contentEquals(colorSetting.androidIdentify)) {
            this.androidIdentify = colorSetting.androidIdentify
            changed = true
        }
        return changed
    }

    @JSONField(deserialize = false, serialize = false)
    fun shouldGray(fragmentName: String?): Boolean {
        if (fragmentName.isNullOrEmpty()) {
            return false
        }
        if (!TYPE_GRAY.equals(type, true)) return false
        if (STRATEGY_NONE.equals(strategy, true)) return false

        val now = System.currentTimeMillis()
        // Both ends of the window are inclusive, and with the default window of 0 to 0 no current
        // time matches.
        if (now in startTime..endTime) {
            if (STRATEGY_GLOBAL.equals(strategy, true)) return true
            if (STRATEGY_WHITELIST.equals(strategy, true)) {
                // A null identifier array means that no fragment is whitelisted.
                return androidIdentify?.contains(fragmentName) ?: false
            }
        }
        return false
    }
}

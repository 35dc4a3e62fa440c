/*
 * Settings for switching between saved accounts: a maximum number of accounts, an optional
 * comparison function for local accounts, and a sampling rate for reporting non-critical
 * monitoring data. Equality and hashing cover all three settings.
 */
package com.netease.live.login.meta

import com.netease.live.login.account.LocalAccount

class SwitchConfig {
    /**
     * 最大切换账号数
     */
    var saveMax: Int = 0
    /**
     * 自定义本地账号对比方法
     */
    var localAccountCompare: ((LocalAccount, LocalAccount) -> Boolean)? = null
    /**
     * 埋点上报的采样率 适用于上报非关键数据
     */
    var monitorSample: Double = 0.0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SwitchConfig) return false
        if (saveMax != other.saveMax) return false
        if (localAccountCompare != other.localAccountCompare) return false
        // For these Double values, compareTo treats NaN as equal to NaN and 0.0 as unequal to
        // -0.0, which keeps equals consistent with Double.hashCode below.
        return monitorSample.compareTo(other.monitorSample) == 0
    }

    override fun hashCode(): Int {
        return (saveMax * 31 + (localAccountCompare?.hashCode() ?: 0)) * 31 + monitorSample.hashCode()
    }

    override fun toString(): String {
        return "SwitchConfig(saveMax=$saveMax, localAccountCompare=$localAccountCompare, monitorSample=$monitorSample)"
    }
}

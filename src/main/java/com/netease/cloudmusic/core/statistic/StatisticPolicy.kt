package com.netease.cloudmusic.core.statistic

/**
 * 日志上报策略器
 */
interface StatisticPolicy {
    /**
     * 是否允许继续上传
     */
    fun isAllowed(): Boolean

    /**
     * 策略器的优先级
     */
    fun getPriority(): Int

}

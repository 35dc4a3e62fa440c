package com.netease.cloudmusic.monitor.perf

import com.netease.cloudmusic.INoProguard

/**
 * 监控配置（主应用自定义配置 monitor#config），由 fastjson 解析，字段缺省时使用默认值
 */
class MonitorConfig : INoProguard {

    /**
     * 线上启动链路（ReportEnv.ONLINE）上报的采样率，1.0 为全量
     */
    var startUpSampleRate: Double = 1.0
}

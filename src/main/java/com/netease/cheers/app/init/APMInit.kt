package com.netease.cheers.app.init

import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.apm.model.ApmConfig
import app.init.BaseTask
import app.init.StartupManager

/**
 *
 * 页面启动/LeakCanary/线程RunnableLeakCanary/内存监控/大图监控 初始化
 */
class APMInit : BaseTask() {

    /**
     * Runs after the task with id 5.
     */
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun init() {
        val config = ApmConfig()
        //页面启动耗时
        config.pageTimeEnable = true
        config.pageTimeRate = 100

        //首页默认打开耗时
        config.pageDefaultTimeEnable = true

        //内存监控
        config.setMemoryEnable(true)
        //线程监控
        config.setThreadEnable(true)
        config.setMemoryRate(60)

        //LeakCanary
        config.setLeakEnable(true)
        //RunnableLeakCanary
        config.setThreadLeakEnable(true)
        // 5 天
        config.setThreadLeakPeriod(432000000L)
        config.setPvRate(100)

        //BigPicture
        config.setMonitorBigPictureEnable(true)
        config.setBigPictureLoadViewInfoEnable(true)
        config.bigPictureReportRate = 100

        // All config fields must be set before this call, which receives the finished config.
        APMTrackerImpl.init(StartupManager.getApplication(), config)
    }

    override fun getName(): String {
        return "APMInit"
    }
}

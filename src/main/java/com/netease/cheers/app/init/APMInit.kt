/*
 * Startup task that switches on the APM monitors (page timing, memory, threads, leaks, big images)
 * through one ApmConfig. It runs once the task with id 5 is done.
 */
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
     * Declares a dependency on task id 5, so the startup scheduler orders this task after that
     * one.
     */
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun init() {
        // Every flag and rate is set on this config before it is handed to APMTrackerImpl.init.
        // Changing a field after that call may have no effect.
        val config = ApmConfig()
        //页面启动耗时
        config.pageTimeEnable = true
        config.pageTimeRate = 100

        //首页默认打开耗时
        config.pageDefaultTimeEnable = true

        //内存监控
        config.memoryEnable = true
        //线程监控
        config.threadEnable = true
        config.memoryRate = 60

        //LeakCanary
        config.leakEnable = true
        //RunnableLeakCanary
        config.threadLeakEnable = true
        // 5 天
        config.threadLeakPeriod = 432000000L
        config.pvRate = 100

        //BigPicture
        config.monitorBigPictureEnable = true
        config.bigPictureLoadViewInfoEnable = true
        config.bigPictureReportRate = 100

        APMTrackerImpl.init(StartupManager.getApplication(), config)
    }

    override fun getName(): String {
        return "APMInit"
    }
}

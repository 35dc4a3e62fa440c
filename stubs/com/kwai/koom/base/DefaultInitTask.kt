// Stand-in for KOOM's monitor base (com.kwai.koom:koom-monitor-base, not served): the default init
// task that builds the common config from the application.
package com.kwai.koom.base

import android.app.Application

object DefaultInitTask {
    fun init(application: Application) {
        val config = CommonConfig(application) {
            try {
                application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: ""
            } catch (e: Exception) {
                ""
            }
        }
        MonitorManager.initCommonConfig(config)
    }
}

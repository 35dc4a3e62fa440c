/*
 * Async startup task that installs the custom config with a ConfigCallback and the app version
 * name, then re-registers the resulting ICustomConfig wrapped in a WrapperCustomConfig.
 */
package com.netease.cheers.app.init.all

import app.AppContext
import app.ServiceFacade
import app.customconfig.CustomConfigInstaller
import app.init.BaseTask
import app.init.ExecutorType
import app.util4.VersionInfo
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

class CustomConfigInit : BaseTask() {
    override fun isAsync(): Boolean = true

    override fun getName(): String {
        return "CustomConfigInit"
    }

    override fun getDependencies(): List<Int?> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        // The pair maps a fixed key string to the version name read from AppContext.
        CustomConfigInstaller.installWithDefaults(
            ConfigCallback(),
            "ONEjWKowTLZihcED" to VersionInfo.getVersionName(AppContext.getInstance())
        )

        // This lookup must follow the install above. If no ICustomConfig is registered, the task
        // returns and nothing is wrapped; otherwise the wrapper is registered under the same
        // interface.
        val service = ServiceFacade.getService(ICustomConfig::class.java) ?: return
        ServiceFacade.registerInstance(ICustomConfig::class.java, WrapperCustomConfig(service))
    }
}

/*
 * Async startup task that binds two browser plugin implementations in ServiceFacade, each under
 * its own interface key, with dependency id 5 and process type ExecutorType.ALL.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app.plugin2.PluginCreator
import app.plugin2.PluginFactoryProvider
import app.ServiceFacade
import com.netease.appcommon.browser.TitlePluginFactory
import com.netease.cheers.browser.BrowserPluginsFactory

class BrowserInit : BaseTask() {
    override fun isAsync(): Boolean = true

    override fun getName(): String {
        return "BrowserInit"
    }

    override fun getDependencies(): List<Int?> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        // Lookups of PluginFactoryProvider get BrowserPluginsFactory, and lookups of
        // PluginCreator, registered next, get TitlePluginFactory; the two bindings do not depend
        // on each other.
        ServiceFacade.registerInstance(PluginFactoryProvider::class.java, BrowserPluginsFactory())
        ServiceFacade.registerInstance(PluginCreator::class.java, TitlePluginFactory())
    }
}

/*
 * Async startup task that starts LinkConfigBootstrap, declaring dependency id 5 and process type
 * ExecutorType.ALL.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import com.netease.cloudmusic.core.link.LinkConfigBootstrap

class CoreLinkInit : BaseTask() {
    override fun getName(): String {
        return "CoreLinkInit"
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun getDependencies(): List<Int?> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        // The only argument is an explicit null, and nothing else is configured here.
        LinkConfigBootstrap.init(null)
    }
}

/*
 * Startup task that initialises the message module's MessageInitializer with the application
 * context, using the default scheduling.
 */
package com.netease.cheers.app.init

import com.netease.cheers.message.impl.MessageInitializer
import app.init.BaseTask
import app.init.StartupManager

class MessageFacadeInit : BaseTask() {
    override fun init() {
        MessageInitializer.init(StartupManager.getApplication())
    }

    override fun getName(): String = "MessageFacadeInit"
}

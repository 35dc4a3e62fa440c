/*
 * Startup task that initialises EmojiHelper with the application context, using the default
 * scheduling.
 */
package com.netease.cheers.app.init

import app.emoji.EmojiHelper
import app.init.BaseTask
import app.init.StartupManager

class EmojiManagerInit : BaseTask() {

    override fun init() {
        EmojiHelper.init(StartupManager.getApplication())
    }

    override fun getName(): String {
        return "EmojiManagerInit"
    }
}

/*
 * Asynchronous startup task that registers BadgeManager's app-foreground listener. Nothing else is
 * configured here.
 */
package com.netease.cheers.app.init

import badge.BadgeManager
import app.init.BaseTask

class BadgeManagerInit : BaseTask() {

    override fun init() {
        BadgeManager.registerAppGroundListener()
    }

    override fun getName(): String {
        return "BadgeManagerInit"
    }

    override fun isAsync(): Boolean {
        return true
    }
}

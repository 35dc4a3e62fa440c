/*
 * Asynchronous startup task that registers a BadgeService instance as the BadgeDisplay
 * implementation in ServiceFacade. Later lookups of BadgeDisplay then get this object.
 */
package com.netease.cheers.app.init

import badge2.BadgeDisplay
import com.netease.appservice.badge.BadgeService
import app.ServiceFacade
import app.init.BaseTask

class BadgeServiceInit : BaseTask() {

    override fun init() {
        ServiceFacade.registerInstance(BadgeDisplay::class.java, BadgeService())
    }

    override fun getName(): String {
        return "BadgeServiceInit"
    }

    override fun isAsync(): Boolean {
        return true
    }
}

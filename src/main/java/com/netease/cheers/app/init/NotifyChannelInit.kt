/*
 * Creates the app's notification channels through NotificationChannels as an asynchronous startup
 * task that is explicitly kept off the main thread.
 */
package com.netease.cheers.app.init

import notification.NotificationChannels
import app.init.BaseTask

class NotifyChannelInit : BaseTask() {
    override fun isAsync(): Boolean {
        return true
    }
    override fun isOnMainThread(): Boolean {
        return false
    }
    override fun getName(): String {
        return "NotifyChannelInit"
    }

    override fun init() {
        NotificationChannels.createChannel()
    }
}

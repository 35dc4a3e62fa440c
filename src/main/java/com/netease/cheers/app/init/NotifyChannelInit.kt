package com.netease.cheers.app.init

import notification.NotificationChannels
import app.init.BaseTask

/**
 * Declared async and off the main thread; it only creates notification channels.
 */
class NotifyChannelInit : BaseTask() {
    override val isAsync: Boolean
        get() = true
    override val isOnMainThread: Boolean
        get() = false
    override val name: String
        get() = "NotifyChannelInit"

    override fun init() {
        NotificationChannels.createChannel()
    }
}

/*
 * Asynchronous startup task that initialises FloatingModule. It takes no context or configuration.
 */
package com.netease.cheers.app.init

import app.floating.FloatingModule
import app.init.BaseTask

class FloatingWindowInit : BaseTask() {

    override fun init() {
        FloatingModule.init()
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun getName(): String {
        return "FloatingWindowInit"
    }
}

/*
 * Startup task, marked async for the ALL executor type, whose only work is calling
 * StatisticHelper.init with no arguments.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app.statistic.StatisticHelper

class StatisticInit : BaseTask() {
    override fun getName(): String {
        return "StatisticInit"
    }
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun isAsync(): Boolean {

        return true

    }

    override fun init() {
        StatisticHelper.init()
    }
}

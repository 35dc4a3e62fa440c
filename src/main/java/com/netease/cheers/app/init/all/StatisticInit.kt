package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app.statistic.StatisticHelper

class StatisticInit : BaseTask() {
    override val name: String
        get() = "StatisticInit"
    override val dependencies: List<Int>
        get() = listOf(5)

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override val isAsync: Boolean
        get() = true

    /**
     * isAsync is true. All statistic setup is delegated to StatisticHelper.init.
     */
    override fun init() {
        StatisticHelper.init()
    }
}

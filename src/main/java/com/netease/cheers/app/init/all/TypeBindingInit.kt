/*
 * Startup task that turns on automatic type binding through TypeBindingUtils.initAutoBind, using
 * the same dependency list and ALL executor type as its sibling tasks.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import com.netease.cloudmusic.common.nova.autobind.TypeBindingUtils

class TypeBindingInit : BaseTask() {
    override fun getName(): String {
        return "TypeBindingInit"
    }
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        TypeBindingUtils.initAutoBind()
    }
}

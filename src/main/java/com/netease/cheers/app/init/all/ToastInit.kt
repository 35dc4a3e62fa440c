/*
 * Startup task that installs a DefaultToastViewFactory as the view factory used by ToastUtils;
 * unlike most sibling tasks, it does not override isAsync.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app.toast.DefaultToastViewFactory
import app.util4.ToastUtils

class ToastInit : BaseTask() {
    override fun getName(): String {
        return "ToastInit"
    }
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        ToastUtils.setViewFactory(DefaultToastViewFactory())
    }
}

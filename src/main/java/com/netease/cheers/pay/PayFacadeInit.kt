/*
 * Startup task for ExecutorType.ALL processes that initializes this package's PayModule and then
 * payment.PayModule.
 */
package com.netease.cheers.pay

import app.init.BaseTask
import app.init.ExecutorType

class PayFacadeInit : BaseTask() {
    override fun getName() = "PayFacadeInit"

    override fun getProcessType() = ExecutorType.ALL

    override fun init() {
        PayModule.init()
        payment.PayModule.init()
    }
}

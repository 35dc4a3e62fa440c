/*
 * Startup task that registers a BundleChain with ABTestNames and then fetches the default A/B test
 * manager; it declares dependency id 5 and process type ExecutorType.ALL.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import com.netease.cloudmusic.abtest2.ABTestManagerFactory
import com.netease.cloudmusic.abtest2.ABTestNames
import abtest.BundleChain

class ABTestInit : BaseTask() {
    override fun getName(): String {
        return "ABTestInit"
    }

    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        ABTestNames.register(BundleChain())
        // The returned manager is discarded, so this call runs only for its side effects.
        ABTestManagerFactory.getDefaultManager()
    }
}

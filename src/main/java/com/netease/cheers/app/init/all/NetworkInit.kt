/*
 * Startup task that hands the shared network config to the network facade, then sets on it the
 * Moshi and Retrofit instances taken from the Retrofit provider.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app2.AbsNetworkConfig
import app2.NetworkFacade
import com.netease.appservice.network.retrofit.RetrofitProvider
import network3.NetworkConfig

class NetworkInit : BaseTask() {
    override fun getName(): String {
        return "NetworkInit"
    }
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        val networkConfig: AbsNetworkConfig = NetworkConfig.getInstance()
        // The config is registered before setMoshi and setRetrofit run, and both setters act on
        // the same instance the facade was given.
        NetworkFacade.init(networkConfig)
        networkConfig.setMoshi(RetrofitProvider.getMoshi())
        networkConfig.setRetrofit(RetrofitProvider.getRetrofit())
    }

    override fun isAsync(): Boolean {

        return true

    }
}

package com.netease.cloudmusic.module.reactnative.monitor

import com.netease.cloudmusic.monitor.startup.IStartUpV2
import com.netease.cloudmusic.monitor.startup.StartUpController
import com.netease.cloudmusic.reactnative.ReactNativeBridge
import app.monitor.chain.ChainVariant
import app.monitor.chain.LogChainImpl
import app.monitor.chain.LogConfig
import app.monitor.chain.PageChain
import app.monitor.chain.ReportEnv
import app.util4.AppUtils

class DefaultStartUpFactory : RNStartupProviderImpl.StartUpFactory {

    override fun create(): IStartUpV2 {


        // A null config counts as disabled, and then the no-op EmptyImpl is returned.
        if (ReactNativeBridge.getConfig()?.enableRnStartupMonitor == true) {


            val pageChain = PageChain(
                landingPageType = 2,
                pageName = "",
                normalTimeOut = 30000
            )

            val rnLogChain = LogChainImpl(logChain = pageChain)

            rnLogChain.setLogConfig(
                LogConfig(
                    module = "ReactNativeApplication",
                    event = "rn-start-stages",
                    pref = "PerfMonitor.RNStartup",
                    rate = 1.0,
                    chainDataSourceName = "dataSource",
                    chainDataTypeName = "dataType",
                    chainModuleName = "stageData",
                )
            )

            // The same pageChain backs both the log chain and the controller.
            val startUp = StartUpController(
                logChain = rnLogChain,
                pageChain = pageChain,
                bgChain = null,
            )

            // Debuggable builds report under UITEST, all others under ONLINE.
            startUp.markChainDataSource(if (AppUtils.isDebuggable()) ReportEnv.UITEST.value else ReportEnv.ONLINE.value)

            startUp.markChainDataType(ChainVariant.NORMAL.value)

            return startUp
        } else {
            return EmptyImpl()
        }

    }


}

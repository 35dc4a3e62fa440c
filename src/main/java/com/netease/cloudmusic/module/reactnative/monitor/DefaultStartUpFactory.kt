/*
 * Builds the startup-stage monitor that the RN startup provider gives to each session. When the
 * bridge config enables RN startup monitoring, it wires one PageChain into both a LogChainImpl and
 * a StartUpController and tags the report source and variant. Otherwise, or when there is no
 * config, it returns the no-op EmptyImpl.
 */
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


        if (ReactNativeBridge.getConfig()?.enableRnStartupMonitor == true) {


            // The same PageChain instance is used as the checker for both the log chain and the
            // controller, so both apply the same limits of 2 and 30000.
            val pageChain = PageChain(
                maxCount = 2,
                mainPageName = "",
                maxTime = 30000
            )

            val rnLogChain = LogChainImpl(checker = pageChain)

            rnLogChain.setLogConfig(
                LogConfig(
                    mspm = "ReactNativeApplication",
                    type = "rn-start-stages",
                    sampleName = "PerfMonitor.RNStartup",
                    sampleRate = 1.0,
                    dataSource = "dataSource",
                    dataType = "dataType",
                    dataBody = "stageData",
                )
            )

            val startUp = StartUpController(
                chain = rnLogChain,
                checker = pageChain,
                application = null,
            )

            // Debuggable builds report under the UI-test environment; all other builds report as
            // online.
            startUp.markChainDataSource(if (AppUtils.isDebuggable()) ReportEnv.UITEST.value else ReportEnv.ONLINE.value)

            startUp.markChainDataType(ChainVariant.NORMAL.value)

            return startUp
        } else {
            return EmptyImpl()
        }

    }


}

/*
 * Wraps the startup timing tracker. init creates a tracker for the given page through
 * StartUpFactory. Every other helper looks up IStartUp from ServiceFacade on each call and passes
 * its argument straight through. The constants name timing points in the startup model, and stages
 * are recorded under their enum name.
 */
package com.netease.appservice.monitor

import android.app.Application
import app.monitor.chain.StageType
import app.monitor.chain.StartUpFactory
import com.netease.cloudmusic.core.iapm.IAPMTracker
import com.netease.cloudmusic.monitor.startup.Config
import com.netease.cloudmusic.monitor.startup.IStartUp
import app.ServiceFacade

interface StartupMonitor {

    companion object StartupHelper {
        // 耗时模型节点
        const val REAL_APPLICATION_ATTACH = "real_application_attach"
        const val REAL_APPLICATION_DOLOAD = "real_application_doLoad"
        const val REAL_APPLICATION_ONCREATE = "real_application_onCreate"
        const val MAINACTIVITY_ONCREATE = "MainActivity_onCreate"
        const val LOADINGACTIVITY_ONCREATE = "LoadingActivity_onCreate"
        const val HOMETABFRAGMENT_ONCREATEVIEWINNER = "hometabfragement_oncreateviewinner"

        const val INVALID_UNLOGIN = "unlogin"
        /**
         * The LAUNCH stage is added as part of creation; later stages go through addStage, keyed
         * by StageType name.
         */
        fun init(app: Application, pageName: String) {
            StartUpFactory.create(
                Config(3, pageName, 30000L, true), app
            ).addStage(StageType.LAUNCH.name, StageType.LAUNCH)
        }

        fun setInvalid(info: String) {
            ServiceFacade.getService(IStartUp::class.java).setInvalid(info)
        }

        fun addStage(stage: StageType) {
            ServiceFacade.getService(IStartUp::class.java).addStage(stage.name, stage)
        }

        fun addModule(name: String) {
            ServiceFacade.getService(IStartUp::class.java).addModule(name)
        }

        fun endModule(name: String) {
            ServiceFacade.getService(IStartUp::class.java).endModule(name)
        }

        fun markChainDataType(dataType: String) {
            ServiceFacade.getService(IStartUp::class.java).markChainDataType(dataType)
        }

        fun finish() {
            // The action marks the chain's data source and starts memory collection; the safe call
            // skips collection when no IAPMTracker service is registered.
            ServiceFacade.getService(IStartUp::class.java).finishWithAction {
                ServiceFacade.getService(IStartUp::class.java).markChainDataSource("laike")
                ServiceFacade.getService(IAPMTracker::class.java)?.startCollectMemory()
            }
        }
    }


}

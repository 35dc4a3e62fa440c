package com.netease.cloudmusic.im

import app.ServiceFacade
import com.netease.cloudmusic.inim.INimFactory
import com.netease.cloudmusic.inim.INimService
import com.netease.cloudmusic.nim.NimFactoryImpl

class IMServiceRegistry {

    companion object{
        /**
         * Each call registers a new IMImpl instance for IIMService.
         */
        @JvmStatic
        fun init() {
            // IMImpl and the session services reach the IM client through these: one NIM
            // service per service type, the app's own type (2, as NIMClientInit logs in) as the
            // default.
            val nimFactory = NimFactoryImpl()
            ServiceFacade.registerInstance(INimFactory::class.java, nimFactory)
            ServiceFacade.registerInstance(INimService::class.java, nimFactory[2])
            ServiceFacade.registerInstance(IIMService::class.java, IMImpl())
        }
    }
}

package com.netease.cloudmusic.im

import app.ServiceFacade

class IMServiceRegistry {

    companion object{
        /**
         * Each call registers a new IMImpl instance for IIMService.
         */
        @JvmStatic
        fun init() {
            ServiceFacade.registerInstance(IIMService::class.java, IMImpl())
        }
    }
}

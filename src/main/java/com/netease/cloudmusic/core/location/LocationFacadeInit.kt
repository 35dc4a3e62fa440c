package com.netease.cloudmusic.core.location

import app.ServiceFacade
import app.init.BaseTask
import location.LocationManager2
import location.LocationManagerImpl

/**
 * Registers the location service that the location reporter and the JS bridge look up through
 * ServiceFacade.
 */
class LocationFacadeInit : BaseTask() {

    override fun init() {
        ServiceFacade.registerInstance(LocationManager2::class.java, LocationManagerImpl())
    }

    override fun getName(): String {
        return "LocationFacadeInit"
    }

    override fun isAsync(): Boolean {
        return true
    }
}

package app.monitor.chain

import android.app.Application
import app.ServiceFacade
import com.netease.cloudmusic.monitor.startup.Config
import com.netease.cloudmusic.monitor.startup.IStartUp
import com.netease.cloudmusic.monitor.startup.StartUpController

/**
 * Initializes the startup controller and registers it with ServiceFacade under IStartUp, so
 * lookups by that interface get this instance.
 */
object StartUpFactory {
    @JvmStatic
    @JvmOverloads
    fun create(config: Config, application: Application, realStartTime: Long = 0): IStartUp {
        val instance = StartUpController.init(config, application, realStartTime)
        ServiceFacade.registerInstance(IStartUp::class.java, instance)
        return instance
    }
}

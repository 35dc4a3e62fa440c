/*
 * Supplies a statistic policy from app custom config under one config group, with the allow flag
 * defaulting to false and the priority defaulting to 10000.
 */
package app.statistic

import app.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.statistic.StatisticPolicy

class StatisticConfig2: StatisticPolicy {

    override fun isAllowed(): Boolean {
        return ServiceFacade.getService<ICustomConfig>(ICustomConfig::class.java).getAppCustomConfig("ONEjWKowTLZihcED", false, "log#enableLogfileAccumulateMonitor1028")
    }

    override fun getPriority(): Int {
        return ServiceFacade.getService<ICustomConfig>(ICustomConfig::class.java).getAppCustomConfig("ONEjWKowTLZihcED", 10000, "log#onceUploadTimeout1028")
    }
}

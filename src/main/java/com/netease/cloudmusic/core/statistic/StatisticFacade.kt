/*
 * Builds a StatisticImpl from one required BI logger and up to six optional ones, then registers
 * it with ServiceFacade as the IStatistic instance. @JvmOverloads lets Java callers leave out the
 * trailing null arguments.
 */
package com.netease.cloudmusic.core.statistic

import app.ServiceFacade

class StatisticFacade {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun init(
                biStub: StatisticLogger,
                apmStub: StatisticLogger? = null,
                monitorStub: StatisticLogger? = null,
                realTimeStub: StatisticLogger? = null,
                fastStub: StatisticLogger? = null,
                sysDebugStub: StatisticLogger? = null,
                realTimeMonitorStub: StatisticLogger? = null
        ) {
            val statisticImpl = StatisticImpl(
                biStub = biStub,
                apmStub = apmStub,
                monitorStub = monitorStub,
                realTimeStub = realTimeStub,
                fastStub = fastStub,
                sysDebugStub = sysDebugStub,
                realTimeMonitorStub = realTimeMonitorStub
            )
            // Nothing is returned; the instance is reached through ServiceFacade under the
            // IStatistic key.
            ServiceFacade.registerInstance(IStatistic::class.java, statisticImpl)
        }
    }
}

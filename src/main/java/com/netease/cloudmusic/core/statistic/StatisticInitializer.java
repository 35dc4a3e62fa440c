/*
 * Registers the logger service and the statistic stub service with ServiceFacade; StatisticLogger2
 * looks both up.
 */
package com.netease.cloudmusic.core.statistic;

import app.ServiceFacade;

public class StatisticInitializer {
    public static void init() {
        LoggerServiceRegistrar.register();
        ServiceFacade.registerInstance(IStatisticStubService.class, new StatisticStubServiceImpl());
    }

}

/*
 * Registers a LoggerServiceImpl as the ILoggerService in ServiceFacade.
 */
package com.netease.cloudmusic.core.statistic;

import app.ServiceFacade;

class LoggerServiceRegistrar {
    public static void register() {
        ServiceFacade.registerInstance(ILoggerService.class, new LoggerServiceImpl());
    }
}

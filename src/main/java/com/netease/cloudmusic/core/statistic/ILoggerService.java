package com.netease.cloudmusic.core.statistic;

import com.netease.cloudmusic.INoProguard;

/**
 * Opens and closes the engines StatisticLogger2 writes through. LoggerServiceRegistrar registers
 * it.
 */
interface ILoggerService extends INoProguard {

    LoggerEngine newLogger(EngineConfig config);

    void closeLogger(LoggerEngine engine);
}

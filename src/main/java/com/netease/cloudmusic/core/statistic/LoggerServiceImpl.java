package com.netease.cloudmusic.core.statistic;

class LoggerServiceImpl implements ILoggerService {

    /**
     * Each call opens a new BILoggerEngine over the config's directories.
     */
    @Override
    public LoggerEngine newLogger(EngineConfig config) {
        return new EngineLoggerAdapter(() -> new BILoggerEngine(config));
    }

    @Override
    public void closeLogger(LoggerEngine engine) {
        if (engine != null) {
            engine.close();
        }
    }
}

/*
 * Adapts a BILogger built once by the supplied factory to the LoggerEngine interface, passing each
 * call through; start maps to flush and setUserId maps to setUserInfo.
 */
package com.netease.cloudmusic.core.statistic;

class EngineLoggerAdapter implements LoggerEngine {
    private final BILogger engine;

    EngineLoggerAdapter(BILogger.LoggerEngineCreator factory) {
        // A null factory fails here with a NullPointerException carrying this message, before
        // create is ever called.
        StatisticPreconditions.requireNonNull(factory,"Nonnull LoggerEngineFactory must be set.");
        engine = factory.create();
    }

    @Override
    public void start() {
        engine.flush();
    }

    @Override
    public void setUserId(String userId) {
        engine.setUserInfo(userId);
    }

    @Override
    public void close() {
        engine.close();
    }

    @Override
    public void forceUpload() {
        engine.forceUpload();
    }

    @Override
    public void log(String content) {
        engine.log(content);
    }
}

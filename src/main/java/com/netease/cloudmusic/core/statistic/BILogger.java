package com.netease.cloudmusic.core.statistic;

/**
 * The BI log writer behind EngineLoggerAdapter; BILoggerEngine is the one in use.
 */
interface BILogger {

    void forceUpload();

    /** Writes what is buffered out to the log files. */
    void flush();

    void setUserInfo(String userInfo);

    void close();

    void log(String text);

    interface LoggerEngineCreator {
        BILogger create();
    }
}

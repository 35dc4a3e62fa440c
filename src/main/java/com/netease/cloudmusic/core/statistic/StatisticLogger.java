package com.netease.cloudmusic.core.statistic;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One log channel (a "stub"): StatisticLogger2 writes through the BI engine, ForwardStatistic
 * forwards each record to a StatisticSender. IStatisticStubService creates them.
 */
public interface StatisticLogger {

    void start();

    /** The user info (cookie JSON) written into the log headers. */
    void setUserId(String userId);

    void forceUpload();

    /** values are key/value pairs. */
    void log(String key, Object... params);

    void logJSON(String key, JSONObject params);

    /** Added to every later record of this process and of the others. */
    void putOtherAppendLogInfo(String key, Serializable value);

    void removeOtherAppendLogInfo(String key);

    void shutdown();
}

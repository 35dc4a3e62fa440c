package com.netease.cloudmusic.core.statistic;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.INoProguard;

/**
 * The app's log channels. Varargs are read as key/value pairs, e.g. ("id", 1, "type", "a").
 * StatisticFacade.init registers the implementation.
 */
public interface IStatistic extends INoProguard {

    /** A BI event. */
    void log(String action, Object... values);

    /** A developer event for diagnosis, not for product statistics. */
    void logDevBI(String action, Object... values);

    void logWithMspm(String action, String mspm, Object... values);

    void logJSON(String action, JSONObject json);

    void logJSONWithMspm(String action, String mspm, JSONObject json);

    /** Logged to the real-time channel instead of the batched one. */
    void logJSONRealTime(String action, String mspm, JSONObject json);

    /** A monitor (performance/health) record. */
    void logMonitor(JSONObject json);

    /** A monitor record sent on the real-time channel. */
    void logRealTimeMonitor(JSONObject json);

    /** The sequence header of a written log file, or null if it is not a log file. */
    SequenceState getStatisticFileInfo(String path);

    /** Uploads what is batched now rather than at the next scheduled upload. */
    void forceUpload();
}

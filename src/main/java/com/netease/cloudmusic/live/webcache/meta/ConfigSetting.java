package com.netease.cloudmusic.live.webcache.meta;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;
import java.util.List;

/**
 * The "settings" block of a web app config. Times are in seconds; a value left out is null and
 * the reader picks its default.
 */
public class ConfigSetting implements Serializable, INoProguard {

    private static final long serialVersionUID = -90002025L;

    /** Seconds between two config polls; null or not positive means no polling. */
    private Long updateInterval;

    /** Seconds a page waits for a bridge call. */
    private Long jsbTimeout;

    /** Seconds a package download may take. */
    private Long downloadTimeout;

    /** Hours of the day (0 to 23) in which idle downloads may run. */
    private List<Integer> downloadIdleTime;

    public Long getUpdateInterval() {
        return updateInterval;
    }

    public Long getJsbTimeout() {
        return jsbTimeout;
    }

    public Long getDownloadTimeout() {
        return downloadTimeout;
    }

    public List<Integer> getDownloadIdleTime() {
        return downloadIdleTime;
    }
}

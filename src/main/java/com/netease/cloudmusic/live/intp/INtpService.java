package com.netease.cloudmusic.live.intp;

import com.netease.cloudmusic.INoProguard;

/**
 * Network time, for timestamps that must not depend on the device clock.
 */
public interface INtpService extends INoProguard {

    /** The current NTP time in milliseconds. */
    long getNtpTime();
}

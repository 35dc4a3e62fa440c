package com.netease.cloudmusic.network.throttle;

/**
 * Limits on how often a network config sends requests. DEFAULT sets none.
 */
public class NetworkThrottler {

    public static final NetworkThrottler DEFAULT = new NetworkThrottler();
}

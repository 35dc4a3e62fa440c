package com.netease.cloudmusic.network.cache;

/**
 * Where a network config keeps cached responses. DEFAULT leaves caching to OkHttp's own cache on
 * the clients that set one.
 */
public class NetworkCacheManager {

    public static final NetworkCacheManager DEFAULT = new NetworkCacheManager();
}

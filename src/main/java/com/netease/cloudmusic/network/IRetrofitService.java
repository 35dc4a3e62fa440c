package com.netease.cloudmusic.network;

import com.netease.cloudmusic.INoProguard;

import retrofit2.Retrofit;

/**
 * Retrofit instances of other network centers, by key. Null means the key has none of its own;
 * callers then use INetworkService.getApiRetrofit.
 */
public interface IRetrofitService extends INoProguard {

    Retrofit get(String networkCenterKey);
}

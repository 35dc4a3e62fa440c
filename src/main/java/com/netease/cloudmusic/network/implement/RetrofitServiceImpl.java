package com.netease.cloudmusic.network.implement;

import com.netease.cloudmusic.network.IRetrofitService;

import retrofit2.Retrofit;

/**
 * NetworkFacade holds a single network config, so no other network center has a Retrofit of its
 * own: every key answers null and callers use INetworkService.getApiRetrofit.
 */
public class RetrofitServiceImpl implements IRetrofitService {

    @Override
    public Retrofit get(String networkCenterKey) {
        return null;
    }
}

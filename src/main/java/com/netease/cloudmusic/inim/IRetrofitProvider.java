package com.netease.cloudmusic.inim;

import com.netease.cloudmusic.INoProguard;

import retrofit2.Retrofit;

/**
 * Supplies the Retrofit a service type's IM requests go through, registered in the router under
 * the type's service name (see ProviderServiceNames).
 */
public interface IRetrofitProvider extends INoProguard {

    Retrofit retrofit();
}

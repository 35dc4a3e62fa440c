/*
 * Builds the ConfigApi client from the network service's Retrofit instance; it is the lazy
 * initializer for the config service.
 */
package com.netease.cloudmusic.core.customconfig

import app.ServiceFacade
import app.customconfig.ConfigApi
import com.netease.cloudmusic.network.INetworkService

internal object ConfigServiceFactory : () -> ConfigApi {

    override fun invoke(): ConfigApi {
        return ServiceFacade.get(INetworkService::class.java).apiRetrofit.create(ConfigApi::class.java)
    }

}

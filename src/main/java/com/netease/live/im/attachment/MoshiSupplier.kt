/*
 * Supplies the Moshi instance owned by the network service, for lazy initialization.
 */
package com.netease.live.im.attachment

import app.ServiceLocator
import com.netease.cloudmusic.network.INetworkService
import com.squareup.moshi.Moshi

internal object MoshiSupplier : () -> Moshi {
    override fun invoke(): Moshi = ServiceLocator.getService(INetworkService::class.java).moshi
}

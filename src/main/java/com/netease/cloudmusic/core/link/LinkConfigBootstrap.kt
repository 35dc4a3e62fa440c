/*
 * Starts the asynchronous default-config load, then registers a LinkConfigImpl for appKey as the
 * ILinkConfig service.
 */
package com.netease.cloudmusic.core.link

import app.ServiceFacade
import com.netease.cloudmusic.core.ilink.ILinkConfig

object LinkConfigBootstrap {
    @JvmStatic
    fun init(appKey: String?) {
        DefaultLinkConfig.startLoad()
        ServiceFacade.registerInstance(ILinkConfig::class.java, LinkConfigImpl(appKey))
    }
}

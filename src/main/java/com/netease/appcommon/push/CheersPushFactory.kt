/*
 * Returns a new push service on each call: the Google one when isGoogleVersion is true, otherwise
 * the no-op CN one.
 */
package com.netease.appcommon.push

import app.media.isGoogleVersion

class CheersPushFactory : ICheersPushFactory {

    override fun createPushService(): ICheersPushService {
        return if (isGoogleVersion) {
            CheersGooglePushService()
        } else {
            CheersCNPushService()
        }
    }

}

/*
 * Contract for creating an ICheersPushService, implemented by CheersPushFactory.
 */
package com.netease.appcommon.push

import com.netease.cloudmusic.INoProguard

interface ICheersPushFactory : INoProguard {

    fun createPushService(): ICheersPushService

}

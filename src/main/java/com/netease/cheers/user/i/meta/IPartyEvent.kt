/*
 * Exposes an IEventObserver of Boolean through getEventObserver().
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.eventcenter.IEventObserver

interface IPartyEvent {
    fun getEventObserver(): IEventObserver<Boolean>
}

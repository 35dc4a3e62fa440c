/*
 * Supplies an event observer typed to FollowRequest to callers that need one.
 */
package com.netease.cheers.user.i.profile

import com.netease.cloudmusic.eventcenter.IEventObserver

interface FollowObserverProvider {
    fun getFollowObserver(): IEventObserver<FollowRequest>
}

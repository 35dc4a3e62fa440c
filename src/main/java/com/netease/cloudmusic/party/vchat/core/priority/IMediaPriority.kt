/*
 * Declares a contract, keyed by a biz string, to query, check, start and end media work.
 */
package com.netease.cloudmusic.party.vchat.core.priority

import com.netease.cloudmusic.INoProguard

interface IMediaPriority : INoProguard {
    fun isWorking(biz: String): Boolean
    fun canStart(biz: String): Boolean
    fun start(biz: String)
    fun end(biz: String)
}

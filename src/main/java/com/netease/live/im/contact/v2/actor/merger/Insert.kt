/*
 * Turns a possibly null current value into a patch result, or null.
 */
package com.netease.live.im.contact.v2.actor.merger

import com.netease.cloudmusic.INoProguard
import contact.merge.PatchResult

interface Insert<T> : INoProguard {

    fun insert(current: T?): PatchResult<T>?

}

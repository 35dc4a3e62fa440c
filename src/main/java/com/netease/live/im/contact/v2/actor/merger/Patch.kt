/*
 * Like the insert contract, but the current value must not be null.
 */
package com.netease.live.im.contact.v2.actor.merger

import com.netease.cloudmusic.INoProguard
import contact.merge.PatchResult

interface Patch<T> : INoProguard {

    fun patch(current: T): PatchResult<T>?

}

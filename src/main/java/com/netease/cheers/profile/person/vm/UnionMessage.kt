/*
 * NtfMessage subtype with code 7001 carrying a single unionNo value.
 */
package com.netease.cheers.profile.person.vm

import com.netease.live.im.message.NtfMessage

class UnionMessage : NtfMessage(7001) {

    var unionNo: Long = 0L
}

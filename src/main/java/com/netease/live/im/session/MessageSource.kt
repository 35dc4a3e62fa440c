/*
 * Wraps an integer origin code and answers whether a message came from self, remote or system; any
 * other code makes all three false.
 */
package com.netease.live.im.session

// 类型
class MessageSource(private val source: Int) {

    val isFromRemote: Boolean
        get() = this.source == SOURCE_REMOTE

    val isFromSelf: Boolean
        get() = this.source == SOURCE_SELF

    val isFromSystem: Boolean
        get() = this.source == SOURCE_SYSTEM

    companion object {
        const val SOURCE_SELF = 1
        const val SOURCE_REMOTE = 2
        const val SOURCE_SYSTEM = 3
    }

}

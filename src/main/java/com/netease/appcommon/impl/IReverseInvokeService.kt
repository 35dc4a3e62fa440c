/*
 * Declares a service that returns an unread count for a given session type.
 */
package com.netease.appcommon.impl

import com.netease.cloudmusic.INoProguard

interface IReverseInvokeService : INoProguard {
    fun getUnreadCount(sessionType:Int):Int
}

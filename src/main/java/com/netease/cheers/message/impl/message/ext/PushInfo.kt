/*
 * Mutable push notification settings, with every field empty or false until assigned.
 */
package com.netease.cheers.message.impl.message.ext

import com.netease.cloudmusic.INoProguard

class PushInfo : INoProguard {
    var title: String = ""
    var plainText: String = ""
    var resUrl: String = ""
    var needSendPush: Boolean = false
    var pushId: String = ""
}

/*
 * Mutable card feature holding text content and two int fields, which start empty or zero.
 */
package com.netease.cheers.message.impl.detail.holder.vh

import com.netease.cloudmusic.INoProguard

class IMCardCommonFeature : INoProguard {
    var content = ""
    var type = 0
    var needColor = 0
}

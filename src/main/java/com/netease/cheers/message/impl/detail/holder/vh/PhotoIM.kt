/*
 * Mutable record for one photo, with an id, image URL, size, width, height and creation time, all
 * defaulting to empty or zero.
 */
package com.netease.cheers.message.impl.detail.holder.vh

import com.netease.cloudmusic.INoProguard

class PhotoIM : INoProguard {

    var picId = ""

    var imgUrl: String = ""
    var size: Long = 0
    var width: Long = 0
    var height: Long = 0
    var createTime: String = ""
}

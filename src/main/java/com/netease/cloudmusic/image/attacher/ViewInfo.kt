/*
 * Serializable value holding an image's size, screen offset and pager index; all fields but id are
 * mutable, and id defaults to 0 but may be null.
 */
package com.netease.cloudmusic.image.attacher

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class ViewInfo(
    // 图片在原始页面的宽和高
    var width: Int,
    var height: Int,
    //  图片在屏幕上的位置
    var top: Int,
    var left: Int,
    // 图片在viewpager的位置
    var position: Int, val id: Int? = 0 // content view的id
) : Serializable, INoProguard

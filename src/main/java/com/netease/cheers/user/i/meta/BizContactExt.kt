/*
 * Relationship flags and counters for one contact, attached to ContactInfo. Every field is mutable
 * and has a default, so an empty instance can be filled in later.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.INoProguard

data class BizContactExt(
    //互相关注
    var isMutualFollow: Boolean = false,
    //情侣
    var isCp: Boolean = false,

    var isContacted: Boolean = false,

    var isCoupleTaskDone: Boolean = false,

    //亲密度
    var intimacyNum: Long? = 0,

    //房间in房间号
    var onlineLiveRoomNo: Long? = 0,

    //机器人类型
    var robotType: String? = null
) : INoProguard

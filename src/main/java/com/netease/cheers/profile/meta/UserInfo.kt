package com.netease.cheers.profile.meta

/**
 * Only audioIntro and tagPacket may be null; all other fields are required.
 */
data class UserInfo(
    // 个人信息
    private var userId: String, //用户id
    private var userNo: Long, //用户号
    private var job: String, //工作
    private var height: Long, //身高
    private var weight: Long, //体重
    private var education: String, //学历
    private var income: String, //收入
    private var audioIntro: AudioIntro?,
    private var tagPacket: TagPacketVo?,
    private var hometown: String, //家乡
)

package com.netease.cloudmusic.party.vchat.core.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 *  音视频特权信息
 */
class UnlockInfo(
    val unlocked: Boolean = false,                                  // 是否已解锁
    val intimacyThreshold: String = "",                 // 亲密度 String 类型
    var coinAmount: String? = "",                                  // 云贝费用 String 类型
    var creditAmount: String? = "",                                // 猫币费用 String 类型
    var consumerUserId: String? = "",                   // 消费者ID
    val tips: String? = null,
    val consumerFreeMinute: Int? = 0
) : INoProguard, Serializable

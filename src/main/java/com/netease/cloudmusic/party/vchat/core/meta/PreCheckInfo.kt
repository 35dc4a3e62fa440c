/*
 * Serializable pre-call check result holding audio and video unlock info, the callee and the
 * engine supplier. When no supplier is given, it is ENGINE_DEFAULT, which equals ENGINE_NIM (1)
 * rather than ENGINE_AGORA (0).
 */
package com.netease.cloudmusic.party.vchat.core.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 *  音视频通话预检查信息
 */
class PreCheckInfo(
    val audioCheckInfo: UnlockInfo? = null,           // 音频
    val videoCheckInfo: UnlockInfo? = null,           // 视频
    val beCalledUserInfo: VChatUser? = null,       // 被叫方信息
    val supplier: Int = ENGINE_DEFAULT                          // 供应商, 0:agora; 1：nim vchat
) : INoProguard, Serializable {
    companion object {
        const val Date_Charge = 20

        //使用agora
        const val ENGINE_AGORA = 0

        //使用NIM
        const val ENGINE_NIM = 1

        //使用默认引擎
        const val ENGINE_DEFAULT = ENGINE_NIM
    }
}

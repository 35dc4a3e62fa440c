/*
 * Bundles the result of a pre-call check: one UnlockInfo per call kind, the callee's details and
 * the engine id. Request.update picks the UnlockInfo matching its own type, then copies supplier
 * and the callee details.
 */
package com.netease.cheers.message.impl.vchat.meta

import com.netease.cloudmusic.common.framework.AbsModel

class PreCheckInfo(
    val audioCheckInfo : UnlockInfo? = null,
    val videoCheckInfo : UnlockInfo? = null,
    val videoMeetingCheckInfo : UnlockInfo? = null,
    val beCalledUserInfo : ChetUserInfo? = null,
    val outCallWhiteUser : Boolean? = false,
    val supplier:Int = ENGINE_DEFAULT,
): AbsModel(){
    companion object {
        const val Date_Charge = 20               //约见面收费标准

        /**
         * Engine ids stored in supplier; ENGINE_DEFAULT aliases ENGINE_NIM, so an omitted supplier
         * is 1.
         */
        const val ENGINE_AGORA = 0
        const val ENGINE_NIM = 1
        //默认引擎,当前为NIM
        const val ENGINE_DEFAULT = ENGINE_NIM
    }

    override fun toString(): String {
        return "PreCheckInfo(audioCheckInfo=$audioCheckInfo, videoCheckInfo=$videoCheckInfo, videoMeetingCheckInfo=$videoMeetingCheckInfo, beCalledUserInfo=$beCalledUserInfo, outCallWhiteUser=$outCallWhiteUser, supplier=$supplier)"
    }

}

/*
 * Integer constants naming why a call ended: self or peer hang-up, no answer, or a video-match
 * outcome.
 */
package com.netease.cloudmusic.party.vchat.core.meta

interface IHangUpReason {
    companion object {
        //主动挂断
        const val Reason_By_Self = 0

        //被动挂断
        const val Reason_By_Target = 1

        //没有接听
        const val Reason_None_Self = 2

        //视频匹配，匹配成功
        const val Reason_Video_Match_Another = 3

        //视频匹配，主动取消
        const val Reason_Video_Match_Cancel = 4
    }
}

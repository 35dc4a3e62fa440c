/*
 * Mutable model of a mic seat change; the two silence fields start at -1, the default state.
 */
package com.netease.cloudmusic.imicconnect

import com.netease.cloudmusic.common.framework.AbsModel

class MicChangeIMModel : AbsModel() {
    var position: Int = 0 // 麦上位置
    var state: Int = 0
    var silenceByUser:Int = -1 //被用户静音  -1-默认
    var silenceByAnchor:Int = -1 //被管理员静音  -1-默认
    var user: MicUser? = null
    var serverTime: Long = 0
    var leaveType: Int = 0//下麦行为
    var adminSelf: Boolean = false
    var enterTime:Long = 0L


    /**
     * Builds one underscore-joined string, for example pos=2_state=1_...; user and enterTime are
     * left out, and silenceByAnchor is printed under silenceByManager.
     */
    override fun toString(): String {
        return "pos=$position"+"_state=$state"+"_silenceByUser=$silenceByUser"+"_silenceByManager=$silenceByAnchor"+"_serverTime=$serverTime"+"_leaveType=$leaveType"+"_adminSelf=$adminSelf";
    }
}

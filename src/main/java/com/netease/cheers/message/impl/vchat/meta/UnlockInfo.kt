/*
 * Describes what the current user may do for one kind of call: unlock state, invite flags, charge
 * and wallet amounts, tip texts and a permission status. Request.update stores one as checkInfo,
 * and its invite flag drives targetInviteTag and the caller branch of isIAmInvited.
 */
package com.netease.cheers.message.impl.vchat.meta

import com.netease.cloudmusic.common.framework.AbsModel

class UnlockInfo (
    val unlocked:Boolean  = false,          //对方对付费语音通话的接受情况，false表示拒绝
    val invite:Boolean  = false,                //是否允许邀请

    val canInvite:Boolean  = false,             //判断邀请信令是否可用
    val charge:Int = 0,                         //需要收费的钻石数
    var coinAmount : String? = "",                //自己当前钱包现有的钻石
    var creditAmount : String? = "",              //用户当前的余额
    val chargeTips: String?  = null, //收费提示
    val inviteTips: String? = null, //邀请提示
    val unlockReason: String? = null, //解锁提示
    val callAuthStatus: CallAuthStatus? = null, // 打电话权限
) : AbsModel(){
     /**
      * Computed once at construction from two vals: true only when invite is true and canInvite is
      * false; every other pair gives false.
      */
     val unEnableInvite : Boolean = invite && !canInvite   //无法邀请的情况
    override fun toString(): String {
        return "UnlockInfo(unlocked=$unlocked, invite=$invite, canInvite=$canInvite, charge=$charge, coinAmount=$coinAmount, creditAmount=$creditAmount, chargeTips=$chargeTips, inviteTips=$inviteTips, unlockReason=$unlockReason, callAuthStatus=$callAuthStatus, unEnableInvite=$unEnableInvite)"
    }
}

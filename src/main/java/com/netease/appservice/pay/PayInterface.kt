/*
 * Declares the single payment entry point, taking the host activity and a charge result.
 */
package com.netease.appservice.pay

import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.INoProguard
import com.netease.live.overseas.payment.ChargeResult

interface PayInterface : INoProguard {

    fun pay(activity: FragmentActivity, chargeResult: ChargeResult)
}

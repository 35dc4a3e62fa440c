/*
 * Declares the payment entry points: starting a payment from a Fragment or FragmentActivity with a
 * PayInfo, optionally with a result listener, delivering a PayResult to a PayObserver, and
 * registering app ids and an order status query provider.
 */
package com.netease.cloudmusic.pay.meta

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.INoProguard
import listener2.RequestListener2

interface IPayService : INoProguard {

    fun pay(fragment: Fragment, payInfo: PayInfo)
    fun pay(activity: FragmentActivity, payInfo: PayInfo)
    fun pay(activity: FragmentActivity, payInfo: PayInfo, observer: RequestListener2<PayInfo, PayResult, Int>?)
    fun payResult(result: PayResult, ob: PayObserver?)
    fun initAppId(map: Map<Int, String>)
    fun registerOrderStatusQueryProvider(provider: OrderStatusQueryProvider)
}

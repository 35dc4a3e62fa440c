/*
 * Common event contract implemented by FacebookLogger, FirebaseLogger and PylongLogger, so one
 * call shape serves each backend.
 */
package com.netease.cheers.logger

import com.netease.cloudmusic.INoProguard
import org.json.JSONException

interface IAdLogger : INoProguard {
    fun customLog(input: LogPayload)
    @Throws(JSONException::class)
    fun completeRegistration(method: String, gender: Int)
    fun login(type: String)
    fun receiveGift()
    fun initiateCheckout(
        contentData: String,
        contentId: String,
        contentType: String,
        numItems: Int,
        paymentInfoAvailable: Boolean,
        currency: String,
        totalPrice: Double,
    )

    fun purchase(
        contentData: String,
        contentId: String,
        contentType: String,
        numItems: Int,
        currency: String,
        totalPrice: Double,
        isVip: Boolean,
    )

    fun invite(code: String)

    fun trueperson()

    fun retention(isFemale: Boolean)

    /**
     * input is an EventFlags bit; in each implementation the single-argument overload passes an
     * empty extra map.
     */
    fun firstDoing(input: Int, extraMap: Map<String, Any>)
    fun firstDoing(input: Int)

}

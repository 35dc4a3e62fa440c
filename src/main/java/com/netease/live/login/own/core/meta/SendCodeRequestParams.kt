/*
 * Parameters for sending a verification code. toMeta builds them from an SMSLoginRequest, toMap
 * turns them into a two-entry map, and equals, hashCode and toString cover both fields.
 */
package com.netease.live.login.own.core.meta

import com.netease.live.login.meta.SMSLoginRequest

class SendCodeRequestParams(private val mobile: String, private val code: String) {

    fun toMap(): Map<String, String> {
        return mapOf("mobile" to mobile, "code" to code)
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SendCodeRequestParams) return false

        if (mobile != other.mobile) return false
        if (code != other.code) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mobile.hashCode()
        // Combines the two field hashes with multiplier 31; for example, hashes 5 and 7 give
        // 31*5+7 = 162.
        result = 31 * result + code.hashCode()
        return result
    }

    override fun toString(): String {
        return "SendCodeRequestParams(mobile='$mobile', code='$code')"
    }

    companion object {
        fun toMeta(params: SMSLoginRequest): SendCodeRequestParams {
            // The code field is filled from countryCode, so toMap sends the country code under the
            // key "code".
            return SendCodeRequestParams(params.phoneNumber, params.countryCode)
        }
    }

}

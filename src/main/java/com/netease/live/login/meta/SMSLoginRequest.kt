/*
 * Holds the country code, phone number and SMS code of an SMS login; equals and hashCode use only
 * these three values, while toString also prints the private type.
 */
package com.netease.live.login.meta

class SMSLoginRequest(
    val countryCode: String = "",
    val phoneNumber: String = "",
    val smsCode: String = ""
) {
    /**
     * Left out of equals and hashCode, so two requests that differ only here are still equal.
     */
    private var type: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SMSLoginRequest) return false
        if (countryCode != other.countryCode) return false
        if (phoneNumber != other.phoneNumber) return false
        if (smsCode != other.smsCode) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses (a * 31 + b) * 31 + c over the same three strings that equals compares, so equal
        // requests hash alike.
        return (countryCode.hashCode() * 31 + phoneNumber.hashCode()) * 31 + smsCode.hashCode()
    }

    override fun toString(): String {
        return "{ countryCode = $countryCode, phoneNumber = $phoneNumber, smsCode = $smsCode, type = $type }"
    }
}

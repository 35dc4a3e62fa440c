/*
 * Holds a user's id, country code, phone and method string, plus string constants for the phone,
 * quick, Facebook and Google values.
 */
package com.netease.cheers.user.meta

import com.netease.cloudmusic.common.framework.AbsModel

data class LoginParam(val userId: String,
                      val countryCode: String,
                      val phone: String,
                      val method: String) :
    AbsModel() {

    companion object {
        const val PHONE = "phone"
        const val Quick = "quick"
        const val FB = "facebook"
        const val Google = "google"

    }
}

/*
 * Checks a signature against a digest of the login cookie's value. Default mode accepts any input,
 * while a null or empty sign, or no matching cookie, fails.
 */
@file:JvmName("CookieSignatureChecker")

package com.netease.cloudmusic.core.jsbridge

import android.text.TextUtils
import app.util4.ModeHolder
import app2.NetworkFacade
import crypto.ByteUtils

fun checkSignature(sign: String?): Boolean {
    if (ModeHolder.isDefaultMode()) return true
    if (!TextUtils.isEmpty(sign)) {
        val allCookies = NetworkFacade.getInstance().cookieStore.allCookies
        for (cookie in allCookies) {
            val name = cookie.name
            // Only the first MUSIC_U or MUSIC_A cookie in store order is compared; later ones are
            // never checked.
            if (name == "MUSIC_U" || name == "MUSIC_A") {
                return ByteUtils.digest(cookie.value.toByteArray()) == sign
            }
        }
    }
    return false
}

/*
 * Normalises session ids to root-locale lowercase so mixed-case ids match.
 */
package com.netease.live.im.session

import java.util.Locale

class SessionIds {

    companion object {

        @JvmStatic
        fun fixSessionId(accId: String): String {
            return accId.lowercase(Locale.ROOT)
        }
    }
}

/*
 * Static helpers that decide whether a login type or a transport object skips login, detect the
 * logout-model flag in a transport object's extras, and join an array of alternating keys and
 * values into one string.
 */
package com.netease.cloudmusic.nim

import com.netease.play.nim.aidl.NimTransObj
import app.util4.ObjectStrings

class NimLoginConfig {
    companion object {

        /**
         * True only when the extra is the Boolean true; a missing extras map, a missing key or any
         * other value gives false.
         */
        fun hasNimLogoutModel(obj: NimTransObj) =
            obj.extras?.get("param_logout_model") == true

        fun ignoreLogin(type: Int): Boolean {
            // 类型13不需要登录
            if (type == 13) {
                return true
            }
            return false
        }

        @JvmStatic
        fun serializeArrays(values: Array<Any?>): String {
            val sb: StringBuilder = StringBuilder()
            var i = 0
            while (i < values.size) {
                sb.append(values[i])
                sb.append("=")
                sb.append(values[i + 1])
                sb.append(",")
                i += 2
            }
            return sb.toString()
        }

        /**
         * Applies the same rule as the Int overload, reading the type from the "beacon" extra that
         * fillBeacon writes.
         */
        fun ignoreLogin(obj: NimTransObj): Boolean {
            return ObjectStrings.asInt(obj.extras["beacon"]) == 13
        }
    }

}

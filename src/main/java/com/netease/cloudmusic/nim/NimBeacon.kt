/*
 * Holds one connection record whose equality and hash use only type and uid, so records that
 * differ in state, token or timestamp still match in sets and maps. Setting state recomputes
 * ignoreLogin through NimLoginConfig. accId and the transaction key return an empty string when
 * token or transObj is null.
 */
package com.netease.cloudmusic.nim

import android.os.Process
import com.netease.play.nim.aidl.NimTransObj

class NimBeacon(val type: Int, uid: String) {

    /**
     * 当前连接uid
     */
    var uid: String = uid

    /**
     * 启动后不会变
     */
    val pid = Process.myPid()

    var state = 0
        set(value) {
            field = value
            // Keeps ignoreLogin in step with every later state change; the initializer below
            // covers the starting state of 0.
            ignoreLogin = NimLoginConfig.ignoreLogin(value)
        }

    /**
     * 事务
     */
    var transObj: NimTransObj? = null

    /**
     * 连接token
     */
    var token: MiddleToken? = null


    /**
     * 是否忽略登录
     */
    var ignoreLogin = NimLoginConfig.ignoreLogin(state)

    /**
     * 连接时间戳
     */
    var timestamp = 0L

    /**
     * 是否已上报
     */
    var reported = false

    /**
     * 连接信息是否可用
     */
    var valid = true

    val accId: String
        get() = token?.accId ?: ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is NimBeacon) return false

        if (type != other.type) return false
        if (uid != other.uid) return false

        return true
    }

    fun getTransObjKey(): String {
        return transObj?.sessionId ?: ""
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + uid.hashCode()
        return result
    }

    override fun toString(): String {
        return "NimBeacon(type=$type, uid=$uid)"
    }
}

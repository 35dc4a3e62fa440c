/*
 * Extensions that copy a beacon's state, pid and token into a transport object's extras and read
 * the pid and token back. The "beacon" key written here is the one NimLoginConfig.ignoreLogin
 * reads.
 */
package com.netease.cloudmusic.nim

import com.netease.play.nim.aidl.NimTransObj
import app.util4.ObjectStrings

/**
 * A null receiver writes nothing and returns null; the uid, accid and token keys are written only
 * when the beacon has a token.
 */
fun NimTransObj?.fillBeacon(beacon: NimBeacon): NimTransObj? {
    this?.putExtra("beacon", beacon.state)
    this?.putExtra("pid", beacon.pid)
    beacon.token?.let {
        this?.putExtra("uid", it.uid)
        this?.putExtra("accid", it.accId)
        this?.putExtra("token", it.token)
    }

    return this
}

/**
 * Falls back to 0 when the object, its extras or the key is missing, or when the value is not an
 * Int.
 */
fun NimTransObj?.getPid() = this?.extras?.get("pid") as? Int ?: 0

fun NimTransObj?.parseToken(): MiddleToken? {
    if (this == null) {
        return null
    }
    val uid = ObjectStrings.asString(this.extras["uid"])
    val accid = ObjectStrings.asString(this.extras["accid"])
    val token = ObjectStrings.asString(this.extras["token"])
    // An empty or missing token gives null even when uid and accid are present.
    if (token.isNullOrEmpty()) {
        return null
    }
    val t = MiddleToken()
    t.uid = uid
    t.accId = accid
    t.token = token
    return t
}

fun NimTransObj?.fillToken(token: MiddleToken?): NimTransObj? {
    token?.let {
        this?.putExtra("uid", it.uid)
        this?.putExtra("accid", it.accId)
        this?.putExtra("token", it.token)
    }
    return this
}

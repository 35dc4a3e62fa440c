/*
 * Holds a login flag that outside code can read but not write.
 */
package com.netease.cloudmusic.nim

object NimLoginState {

    private var loggedIn = false

    val isLoggedIn get() = loggedIn
}

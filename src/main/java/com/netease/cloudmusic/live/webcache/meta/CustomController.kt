package com.netease.cloudmusic.live.webcache.meta

/**
 * The host's own switch for web apps that passed the built-in access checks.
 */
interface CustomController {
    fun isEnabled(webApp: WebApp): Boolean
}

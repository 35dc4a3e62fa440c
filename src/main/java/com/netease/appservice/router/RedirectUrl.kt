package com.netease.appservice.router

/**
 * Holds a redirect URL with its router from code; equality compares both.
 */
data class RedirectUrl(val url: String, val from: Int)

package com.netease.cloudmusic.live.language

/**
 * Run before the process-wide locale list is replaced (Android N and later). Nothing in this app
 * has to be prepared for that, so it only marks the point.
 */
internal object JsiModulesHolder {
    fun init() {
    }
}

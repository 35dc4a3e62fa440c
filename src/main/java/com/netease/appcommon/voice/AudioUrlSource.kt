/*
 * Wraps a URL as an AudioSource of type 1 with no dimensions; isReady returns a private flag that
 * starts false.
 */
package com.netease.appcommon.voice

import media.AudioSource

class AudioUrlSource(override val url: String) : AudioSource {
    override fun isReady(): Boolean {
        return ready
    }

    override fun getType(): Int {
        return 1
    }

    override fun getDimensions(): Pair<Int, Int>? {
        return null
    }

    override fun clear() {

    }


    private var ready = false
}

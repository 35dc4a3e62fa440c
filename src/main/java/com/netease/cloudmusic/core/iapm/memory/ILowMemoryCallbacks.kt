package com.netease.cloudmusic.core.iapm.memory

/**
 * Told by the APM tracker when memory runs low.
 */
interface ILowMemoryCallbacks {
    /**
     * @param rate how much of the allowed memory is in use, in percent
     */
    fun onLowMemory(rate: Int)
}

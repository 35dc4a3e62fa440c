/*
 * Declares a single hook that receives a MicStatus result.
 */
package com.netease.cloudmusic.micconnect

import mic.rtc.MicStatus

interface MicConnectCallback {
    
    fun onResult(ret: MicStatus)
}

/*
 * Holds a code, message and raw JSON, defaulting to zero and empty strings.
 */
package com.netease.live.im.meta

import com.netease.cloudmusic.INoProguard

class CallbackResult(
    val code: Int = 0,
    val message: String = "",
    val rawJson: String = ""
) : INoProguard

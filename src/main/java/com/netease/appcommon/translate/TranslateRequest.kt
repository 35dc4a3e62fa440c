/*
 * Translation input: the text to translate plus an optional key that defaults to null.
 */
package com.netease.appcommon.translate

import com.netease.cloudmusic.INoProguard

data class TranslateRequest(
    val translateContent: String,
    val translateKey: String? = null
) : INoProguard

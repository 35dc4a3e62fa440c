package com.netease.cloudmusic.pelvidex

import com.netease.cloudmusic.INoProguard

/**
 * Pairs the data with its header text. PelviDexService sets scheduleTime to epoch millis at enqueue;
 * 0 means it was never stamped.
 */
data class DecodeResult<T>(
    val data: T,
    val showingContent: CharSequence,
    var scheduleTime: Long = 0
) : INoProguard

package com.netease.cloudmusic.core.nim2

import retrofit2.Retrofit

/**
 * The network an IM service type's session requests go through.
 */
interface INim2Network {
    val retrofit: Retrofit
}

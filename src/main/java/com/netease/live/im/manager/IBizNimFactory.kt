package com.netease.live.im.manager

import com.netease.live.im.nim.INimBizService

/**
 * Picks the business IM service for a service type.
 */
interface IBizNimFactory {
    operator fun get(type: Int): INimBizService
}

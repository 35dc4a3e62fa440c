package com.netease.live.im.manager

import com.netease.live.im.nim.INimBizService
import com.netease.live.im.nim.NimBizService

/**
 * Every service type shares the one business IM service, NimBizService.
 */
class BizNimFactory : IBizNimFactory {
    override fun get(type: Int): INimBizService = NimBizService
}

package com.netease.cloudmusic.nim

import com.netease.cloudmusic.inim.INimFactory
import com.netease.cloudmusic.inim.INimService

class OldNimFactoryImpl : INimFactory {

    // One service for every type, as the app's own type 2 (see IMServiceRegistry).
    private val inner: NimImpl by lazy { NimImpl(2) }

    /**
     * Every type returns the same lazily created NimServiceImpl.
     */
    override fun get(type: Int): INimService {
        return inner
    }
}

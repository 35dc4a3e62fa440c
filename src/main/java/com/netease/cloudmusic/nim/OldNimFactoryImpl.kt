package com.netease.cloudmusic.nim

import com.netease.cloudmusic.inim.INimFactory
import com.netease.cloudmusic.inim.INimService

class OldNimFactoryImpl : INimFactory {

    private val inner: NimServiceImpl by lazy { NimServiceImpl() }

    /**
     * Every type returns the same lazily created NimServiceImpl.
     */
    override fun get(type: Int): INimService {
        return inner
    }
}

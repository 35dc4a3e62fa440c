/*
 * Variant of SessionSupervisor that takes its session context and NIM factory from MultiTypeFacade
 * instead of ServiceLocator. It tracks the bound NIM service in its own field.
 */
package com.netease.live.im.manager

import com.netease.cloudmusic.core.nim2.facade.MultiTypeFacade
import com.netease.cloudmusic.inim.INimFactory
import com.netease.cloudmusic.inim.INimService
import com.netease.live.im.session.context.ISessionContext
import coroutines.Dispatchers2
import im.session.ContactManagerImpl

class SimpleSessionSupervisor : SessionSupervisor() {
    private val context: ISessionContext = MultiTypeFacade.getNotNull(ISessionContext::class.java)

    override val contactLoader: ContactManagerImpl by lazy {
        ContactManagerImpl(Dispatchers2, context)
    }

    /**
     * Declared after context, which it reads when initialised. bindService(type) replaces it, and
     * unbindService detaches this field, not the parent's nimService.
     */
    private var boundNimService: INimService = context.nimService

    override fun bindService(type: Int) {
        boundNimService = MultiTypeFacade.getNotNull(INimFactory::class.java)[type]
        boundNimService.bindService(type, callback)
    }

    override fun unbindService() {
        boundNimService.unbindService(callback)
    }
}

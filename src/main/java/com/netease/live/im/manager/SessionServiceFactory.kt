package com.netease.live.im.manager

import java.util.concurrent.ConcurrentHashMap

/**
 * One SimpleSessionSupervisor per service type, built and bound to that type's NIM service on
 * first request.
 */
class SessionServiceFactory : ISessionServiceFactory {

    private val services = ConcurrentHashMap<Int, ISessionService>()

    override fun get(type: Int): ISessionService {
        return services.getOrPut(type) {
            SimpleSessionSupervisor().also { it.bindService(type) }
        }
    }
}

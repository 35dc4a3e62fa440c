package com.netease.live.im.manager

/**
 * Picks the session service for a service type.
 */
interface ISessionServiceFactory {
    operator fun get(type: Int): ISessionService
}

/*
 * Wires the session layer into service registries. init registers one fixed NIM biz service, a
 * SessionContext and a SessionSupervisor with ServiceFacade, each keyed by its interface class.
 * init2 fills MultiTypeFacade instead, picking the NIM biz service and the session service by the
 * integer type from a BizNimFactory and a SessionServiceFactory.
 */
package com.netease.live.im.manager

import app.ServiceFacade
import com.netease.cloudmusic.core.nim2.facade.MultiTypeFacade
import com.netease.live.im.nim.INimBizService
import com.netease.live.im.nim.NimBizService
import com.netease.live.im.session.context.ISessionContext
import com.netease.live.im.session.context.SessionContext
import com.netease.live.im.session.context.SimpleSessionContext

class SessionModule {
    companion object Installer {
        fun init() {
            ServiceFacade.registerInstance(INimBizService::class.java, NimBizService)
            ServiceFacade.registerInstance(ISessionContext::class.java, SessionContext())
            ServiceFacade.registerInstance(ISessionService::class.java, SessionSupervisor())
        }

        fun init2(type: Int) {
            val biz: IBizNimFactory = BizNimFactory()
            MultiTypeFacade.put(IBizNimFactory::class.java, biz)
            MultiTypeFacade.put(INimBizService::class.java, biz[type])
            // The context is put before factory[type] runs, because a SimpleSessionSupervisor
            // built there reads ISessionContext through getNotNull in its constructor.
            MultiTypeFacade.put(ISessionContext::class.java, SimpleSessionContext())
            val factory: ISessionServiceFactory = SessionServiceFactory()
            MultiTypeFacade.put(ISessionServiceFactory::class.java, factory)
            MultiTypeFacade.put(ISessionService::class.java, factory[type])
        }
    }
}

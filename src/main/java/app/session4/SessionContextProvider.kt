package app.session4

import app.ServiceLocator
import com.netease.live.im.session.context.ISessionContext
import com.netease.live.im.session.context.SessionContext

/**
 * Hands out the session context sessions and loaders use by default: the one registered for
 * ISessionContext (SessionModule.init registers it), or a plain SessionContext while none is.
 */
object SessionContextProvider {

    fun getSessionContext(): ISessionContext {
        return ServiceLocator.getService(ISessionContext::class.java) ?: SessionContext()
    }

    fun defaultContext(): ISessionContext = getSessionContext()

    val sessionContext: ISessionContext
        @JvmName("sessionContextValue")
        get() = getSessionContext()
}

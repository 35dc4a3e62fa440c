/*
 * Registers a new SessionImpl, separate from SessionImpl.getInstance(), as the ISession service.
 */
package com.netease.cloudmusic.core.data;

import com.netease.cloudmusic.core.ISession;

import app.ServiceFacade;

public class SessionInstaller {
    public static void registerSession()
    {
        ServiceFacade.registerInstance(ISession.class, new SessionImpl());
    }
}

/*
 * Registers both singletons with ServiceFacade, then hands the registered services to the
 * Application as activity-lifecycle and component callbacks. Lookups only work after registration,
 * so init must run before AppGroundUtils or any other getService caller.
 */
package com.netease.cloudmusic.appground;

import android.app.Application;

import app.ServiceFacade;

public class AppGroundInitializer {

    public static void init(Application application) {
        ServiceFacade.registerInstance(IAppGroundManager.class, AppGroundManager.getInstance());
        ServiceFacade.registerInstance(IAppGlobalEventManager.class, AppGlobalEventManager.getInstance());
        application.registerActivityLifecycleCallbacks(ServiceFacade.getService(IAppGroundManager.class));
        application.registerComponentCallbacks(ServiceFacade.getService(IAppGlobalEventManager.class));

    }
}

/*
 * Sets the Libra switch on the implementation class before fetching its instance. It then
 * initialises the manager with the application and process type, registers the known normal and
 * first-party experiment codes, and publishes the manager through ServiceFacade.
 */
package com.netease.cloudmusic.abtest2;

import app.AppContext;
import app.ServiceFacade;

public class ABTestManagerFactory {
    public static IABTestManager getDefaultManager() {
        return createManager(true);
    }

    public static IABTestManager createManager(boolean disableLibra) {
        ABTestManagerImpl.DISABLE_LIBRA = disableLibra;
        IABTestManager manager = ABTestManagerImpl.getInstance();
        manager.init(AppContext.getApplication(), AppContext.getInstance().getProcessType());
        manager.addABTestCodes(ABTestNames.getABTestCodes(), ABTestNames.getFhABTestCodes());
        ServiceFacade.registerInstance(IABTestManager.class, manager);
        return manager;
    }
}

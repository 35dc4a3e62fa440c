/*
 * Contract for the application-wide event hub. As a ComponentCallbacks2 it can be registered with
 * the Application, and it adds paired add and remove methods for component-callback, date and
 * network-state listeners, plus network status queries.
 */
package com.netease.cloudmusic.appground;

import app.network.DateChangeListener;
import app.network.NetworkStateListener;

import com.netease.cloudmusic.INoProguard;

public interface IAppGlobalEventManager extends ComponentCallbacksListener, INoProguard {

    void addComponentCallBackListener(ComponentCallbacksListener listener);

    void addDateListener(DateChangeListener listener);

    int getNetworkState();

    boolean isNetworkAvailable();

    void registerNetworkStateReceiver(NetworkStateListener listener);

    void removeComponentCallBackListener(ComponentCallbacksListener listener);

    void removeDateListener(DateChangeListener listener);

    void unregisterNetworkStateReceiver(NetworkStateListener listener);

}

/*
 * Fans the application's configuration and memory callbacks out to registered listeners, and hands
 * date and network calls straight to the CloudMusicReceiver singleton without keeping any state
 * for them. AppGroundInitializer registers the single instance with the Application. From then on
 * onConfigurationChanged, onLowMemory and onTrimMemory reach each listener in the order it was
 * added.
 */
package com.netease.cloudmusic.appground;

import android.content.res.Configuration;

import app.network.DateChangeListener;
import app.network.NetworkStateListener;

import com.netease.cloudmusic.core.CloudMusicReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class AppGlobalEventManager implements IAppGlobalEventManager {
    private static AppGlobalEventManager INSTANCE = new AppGlobalEventManager();
    /**
     * Copy-on-write list that is also locked on itself, so adds and removes from other threads
     * wait while a dispatch runs. The list accepts null and duplicate entries, and a duplicate is
     * called once per entry.
     */
    private final List<ComponentCallbacksListener> mAppComponentCallbacks = new CopyOnWriteArrayList<>();

    private AppGlobalEventManager() {
    }

    public static AppGlobalEventManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void addComponentCallBackListener(ComponentCallbacksListener listener) {
        synchronized (mAppComponentCallbacks) {
            mAppComponentCallbacks.add(listener);
        }
    }

    @Override
    public void addDateListener(DateChangeListener listener) {
        CloudMusicReceiver.getInstance().addDateListener(listener);
    }

    @Override
    public int getNetworkState() {
        return CloudMusicReceiver.getInstance().getNetworkState();
    }

    @Override
    public boolean isNetworkAvailable() {
        return CloudMusicReceiver.getInstance().isNetworkAvailable();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Iteration runs over a snapshot, so a listener added or removed from inside a callback
        // takes effect from the next event. The monitor is reentrant, so such calls on this thread
        // do not block.
        synchronized (mAppComponentCallbacks) {
            for (ComponentCallbacksListener observers : mAppComponentCallbacks) {
                // Null entries are skipped rather than failing the whole dispatch.
                if (observers != null) {
                    observers.onConfigurationChanged(newConfig);
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        synchronized (mAppComponentCallbacks) {
            for (ComponentCallbacksListener listener : mAppComponentCallbacks) {
                if (listener != null) {
                    listener.onLowMemory();
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        synchronized (mAppComponentCallbacks) {
            for (ComponentCallbacksListener observer : mAppComponentCallbacks) {
                if (observer != null) {
                    observer.onTrimMemory(level);
                }
            }
        }
    }

    @Override
    public void registerNetworkStateReceiver(NetworkStateListener listener) {
        CloudMusicReceiver.getInstance().registerNetworkStateReceiver(listener);
    }

    @Override
    public void removeComponentCallBackListener(ComponentCallbacksListener listener) {
        synchronized (mAppComponentCallbacks) {
            // For a listener added twice, one call removes only one occurrence.
            mAppComponentCallbacks.remove(listener);
        }
    }

    @Override
    public void removeDateListener(DateChangeListener listener) {
        CloudMusicReceiver.getInstance().removeDateListener(listener);
    }

    @Override
    public void unregisterNetworkStateReceiver(NetworkStateListener listener) {
        CloudMusicReceiver.getInstance().unregisterNetworkStateReceiver(listener);
    }
}

/*
 * Keeps a single process-wide broadcast receiver that tracks the current network type and passes
 * connectivity and date-change broadcasts on to weakly held listeners. getInstance creates it
 * once, and the constructor registers it with the application context, so connectivity events
 * drive notifyNetworkChange and date events drive notifyDateChange. The cached code mNetworkState
 * is shared by getNetworkState, isNetworkAvailable and notifyNetworkChange, with 0 meaning no
 * network. Listeners sit as WeakReference entries in copy-on-write lists, so notification loops
 * can run while other threads add or remove listeners.
 */
package com.netease.cloudmusic.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.AppContext;
import app.ServiceFacade;
import app.compat.CompatCallback;
import app.network.DateChangeListener;
import app.network.NetworkStateListener;
import app.util4.DeviceInfoUtils;

import com.netease.appcommon.RegisterReceiverUtils;
import com.netease.cloudmusic.INoProguard;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Deprecated
public class CloudMusicReceiver extends BroadcastReceiver implements INoProguard{

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed receiver
     * to other threads.
     */
    private static volatile CloudMusicReceiver sInstance;

    /**
     * Entries whose listener has been collected stay in the list and are skipped during
     * notification; only the unregister methods remove entries.
     */
    private List<WeakReference<NetworkStateListener>> mNetworkListeners;

    private List<WeakReference<DateChangeListener>> mDateListeners;

    /**
     * Seeded at construction so callers get a value before the first connectivity broadcast
     * arrives.
     */
    private volatile int mNetworkState = DeviceInfoUtils.getNetworkType();

    private volatile long lastCheckTime;
    private CloudMusicReceiver() {
        mNetworkListeners = new CopyOnWriteArrayList<>();
        mDateListeners = new CopyOnWriteArrayList<>();
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot
        // send broadcasts to it.
        if (Build.VERSION.SDK_INT >= 33) {
            AppContext.getInstance().registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            RegisterReceiverUtils.registerReceiver(AppContext.getInstance(), this, intentFilter);
        }
    }

    public static CloudMusicReceiver getInstance() {
        if (sInstance == null) {
            synchronized (CloudMusicReceiver.class) {
                if (sInstance == null) {
                    sInstance = new CloudMusicReceiver();
                }
            }
        }
        return sInstance;
    }

    private void notifyDateChange() {
        for (WeakReference<DateChangeListener> ref : mDateListeners) {
            DateChangeListener listener = ref.get();
            if (listener != null) {
                listener.onDateChanged();
            }
        }
    }

    public void addDateListener(DateChangeListener listener) {
        mDateListeners.add(new WeakReference<>(listener));
    }

    public int getNetworkState() {
        return mNetworkState;
    }

    /**
     * 网络状态为0时，若距上次检查已超过30秒，则重新获取一次网络类型；
     * 仍为0才认为无网络
     */
    public boolean isNetworkAvailable() {
        boolean rtn = true;
        // Any non-zero state counts as available without a re-query; lastCheckTime starts at 0, so
        // the first call that sees state 0 re-queries at once.
        if (mNetworkState == 0) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastCheckTime > 30000) {
                mNetworkState = DeviceInfoUtils.getNetworkType();
                lastCheckTime = currentTime;
            }
            if (mNetworkState == 0) {
                rtn = false;
            }
        }
        return rtn;
    }

    public void notifyNetworkChange() {
        android.net.NetworkInfo networkInfo = DeviceInfoUtils.getActiveNetworkInfo2();
        int state = DeviceInfoUtils.getNetworkTypeCode(networkInfo);
        // A broadcast carrying the same type code as the cached one is ignored, so listeners hear
        // only about real changes.
        if (state != mNetworkState) {
            // The compat callback runs before mNetworkState is updated, and only in the main
            // process when the new state has a network.
            if (state != 0 && AppContext.getInstance().isMainProcess()) {
                CompatCallback callback = ServiceFacade.getLegacyServiceTyped("compatInvoke", CompatCallback.class);
                if (callback != null) {
                    callback.onNetworkAvailable();
                }
            }

            // The old value is captured first so each listener receives the previous and the new
            // code, for example 0 and then a non-zero code when a connection returns.
            int oldState = mNetworkState;
            mNetworkState = state;
            for (WeakReference<NetworkStateListener> ref : mNetworkListeners) {
                if (ref != null) {
                    NetworkStateListener listener = ref.get();
                    if (listener != null) {
                        listener.onNetworkChanged(oldState, mNetworkState, networkInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                notifyNetworkChange();
            } else if (action.equals(Intent.ACTION_DATE_CHANGED)) {
                notifyDateChange();
            }
        }
    }

    public void registerNetworkStateReceiver(NetworkStateListener listener) {
        mNetworkListeners.add(new WeakReference<>(listener));
    }

    public void removeDateListener(DateChangeListener listener) {
        // Only the first matching entry is removed, so a listener added twice must be removed
        // twice; passing null removes the first entry whose referent has been cleared.
        for (int i = 0; i < mDateListeners.size(); i++) {
            WeakReference<DateChangeListener> wr = mDateListeners.get(i);
            if (wr != null && listener == wr.get()) {
                mDateListeners.remove(i);
                break;
            }
        }
    }

    public void unregisterNetworkStateReceiver(NetworkStateListener listener) {
        // Follows the same first-match rule as removeDateListener.
        for (int i = 0; i < mNetworkListeners.size(); i++) {
            WeakReference<NetworkStateListener> wr = mNetworkListeners.get(i);
            if (wr != null && listener == wr.get()) {
                mNetworkListeners.remove(i);
                break;
            }
        }
    }

}

/*
 * Routes profile-related broadcasts to AntiFraudLog.onProfileBroadcast through one receiver whose
 * filter accepts three actions. The constructor adds a lifecycle observer, so the receiver is
 * registered on the activity at ON_CREATE and unregistered at ON_DESTROY. setAppReceiverEnabled
 * uses the same receiver instance on the application context, so registration and unregistration
 * must target the same context.
 */
package com.netease.cheers.profile.profileindex.vm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.netease.appcommon.RegisterReceiverUtils;

import app.AppContext;

public class MineProfileViewModel_BroadcastReceiver {
    private final BroadcastReceiver receiver;
    private IntentFilter mFilter = new IntentFilter();

    public MineProfileViewModel_BroadcastReceiver(
            FragmentActivity activity,
            LifecycleOwner lifecycleOwner,
            final AntiFraudLog antiFraudLog) {
        mFilter.addAction("ns_rn_event_profile_update");
        mFilter.addAction("ns_rn_event_signin_signedIn");
        mFilter.addAction("refreshInfo");
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // All three actions reach this one callback, and the intent is passed on as
                // received.
                antiFraudLog.onProfileBroadcast(intent);
            }
        };
        LifecycleEventObserver lifecycleEventObserver = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_CREATE) {
                    setActivityReceiverEnabled(activity, true);
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    setActivityReceiverEnabled(activity, false);
                }
            }
        };
        lifecycleOwner.getLifecycle().addObserver(lifecycleEventObserver);
    }

    /**
     * Does nothing for a null activity. Android throws IllegalArgumentException when unregistering
     * a receiver that was never registered on this activity.
     */
    public void setActivityReceiverEnabled(FragmentActivity activity, boolean z) {
        if (z) {
            if (activity != null) {
                RegisterReceiverUtils.registerReceiver(activity, this.receiver, this.mFilter);
            }
        } else if (activity != null) {
            activity.unregisterReceiver(this.receiver);
        }
    }

    /**
     * Uses the application context, so the registration outlives any single activity until it is
     * disabled here.
     */
    public void setAppReceiverEnabled(boolean z) {
        if (z) {
            RegisterReceiverUtils.registerReceiver(AppContext.getContext(), this.receiver, this.mFilter);
            return;
        }
        AppContext.getContext().unregisterReceiver(this.receiver);
    }
}

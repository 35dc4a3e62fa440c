/*
 * Forwards broadcasts carrying one custom action to an AppSettingEventHandler through a single
 * receiver and filter built in the constructor. A lifecycle observer ties registration to the
 * given owner: ON_CREATE registers the receiver on the activity and ON_DESTROY unregisters it.
 * setAppReceiverEnabled registers the same receiver on the application context instead, so each
 * enable must be paired with a disable on that same context.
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

public class MineAppSettingViewModel_BroadcastReceiver {
    private IntentFilter filter = new IntentFilter();
    private final BroadcastReceiver receiver;

    public MineAppSettingViewModel_BroadcastReceiver(
            FragmentActivity activity,
            LifecycleOwner lifecycleOwner,
            final AppSettingEventHandler handler) {
        filter.addAction("ns_rn_event_income_faceAuth");
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handler.onBroadcast(intent);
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
        // Lifecycle observers are brought up to the owner's current state when added, so an owner
        // already past creation still delivers ON_CREATE and the receiver gets registered.
        lifecycleOwner.getLifecycle().addObserver(lifecycleEventObserver);
    }

    /**
     * A null activity makes both branches a no-op. Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered on this activity.
     */
    public void setActivityReceiverEnabled(FragmentActivity activity, boolean z) {
        if (z) {
            if (activity != null) {
                RegisterReceiverUtils.registerReceiver(activity, this.receiver, this.filter);
            }
        } else if (activity != null) {
            activity.unregisterReceiver(this.receiver);
        }
    }

    public void setAppReceiverEnabled(boolean z) {
        if (z) {
            RegisterReceiverUtils.registerReceiver(AppContext.getContext(), this.receiver, this.filter);
            return;
        }
        AppContext.getContext().unregisterReceiver(this.receiver);
    }
}

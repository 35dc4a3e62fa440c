/*
 * Registers and unregisters broadcast receivers, choosing the registration call by Android
 * version. The overloads without a context use the application context from AppContext.
 */
package com.netease.appcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.netease.cloudmusic.INoProguard;

import app.AppContext;

public class RegisterReceiverUtils implements INoProguard  {
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver,
                                   IntentFilter filter){
        // From API 33 on, RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts from
        // other apps. Older versions lack this three-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            return context.registerReceiver(receiver,filter);
        }
    }

    public static void unRegisterReceiver(BroadcastReceiver receiver){
        // Unregisters from the app context, which matches receivers registered through the
        // context-free overload. Android throws if the receiver is not registered on that context.
        AppContext.getContext().unregisterReceiver(receiver);
    }

    public static Intent registerReceiver(BroadcastReceiver receiver,
                                   IntentFilter filter){
        return registerReceiver(AppContext.getContext(),receiver,filter);
    }
}

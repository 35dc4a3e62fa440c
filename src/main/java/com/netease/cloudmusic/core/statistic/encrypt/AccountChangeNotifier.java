/*
 * Watches for account changes, triggered by a broadcast whose action is given to the constructor.
 * The constructor stores the current cookie JSON and user id, then registers the receiver. Each
 * broadcast runs onStarted, which rebuilds the cookie JSON and compares it with the stored one. On
 * a change it may first force-upload every registered logger, then updates both snapshots and
 * pushes fresh cookie JSON to each logger through setUserId. Loggers join through onFinished and
 * leave through onFailed. The list is guarded by lock, and the two snapshot fields are volatile.
 */
package com.netease.cloudmusic.core.statistic.encrypt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.log2.DebugLog;

import com.netease.appcommon.RegisterReceiverUtils;
import com.netease.cloudmusic.core.statistic.StatisticConfig;
import com.netease.cloudmusic.core.statistic.StatisticLogger;
import com.netease.cloudmusic.core.statistic.UserIdUtils;

import app.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 账号变更通知器：收到广播后检查账号是否变更
 */
public class AccountChangeNotifier implements StatisticConfig.Listener {
    private final List<StatisticLogger> listeners = new ArrayList<>();
    /**
     * Snapshot of the cookie JSON; a difference from a freshly built one is the only thing that
     * triggers the reset path.
     */
    private volatile String accountId = "";
    /**
     * User id at the time of the last snapshot; it decides whether the previous user's data is
     * flushed before the reset.
     */
    private volatile String userId;
    /**
     * Guards every read and write of listeners, since registration and notification can run on
     * different threads.
     */
    private final Object lock = new Object();
    private final BroadcastReceiver accountReceiver;

    public AccountChangeNotifier(String intentAction) {
        accountId = CookieReporter.buildCookieJson();
        userId = UserIdUtils.getUserId();
        accountReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AccountChangeNotifier.this.onStarted();
            }
        };
        // From API 33, the receiver is registered with RECEIVER_NOT_EXPORTED so broadcasts from
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContext.getApplication().registerReceiver(accountReceiver, new IntentFilter(intentAction), Context.RECEIVER_NOT_EXPORTED);
        } else {
            RegisterReceiverUtils.registerReceiver(AppContext.getApplication(), accountReceiver, new IntentFilter(intentAction));
        }
    }

    /**
     * Each logger is given a newly built cookie JSON rather than the stored snapshot, all under
     * the lock.
     */
    private void notifyListenersReset(final String newAccountId) {
        synchronized (lock) {
            if (!listeners.isEmpty()) {
                for (StatisticLogger listener : listeners) {
                    listener.setUserId(CookieReporter.buildCookieJson());
                }
            }
        }
    }

    /**
     * Asks every registered logger to upload immediately, holding the lock so the list cannot
     * change mid-loop.
     */
    private void notifyListenersCleared() {
        synchronized (lock) {
            if (!listeners.isEmpty()) {
                for (StatisticLogger listener : listeners) {
                    listener.forceUpload();
                }
            }
        }
    }

    @Override
    public void onStarted() {
        final String newAccountId = CookieReporter.buildCookieJson();
        final String newUserId = UserIdUtils.getUserId();
        // If the cookie JSON is unchanged, nothing happens even when the user id differs. Example:
        // old user "123" and new user "456" with changed cookies, so loggers flush and then reset.
        // Old user "0" means the default user, so there is no flush and only the reset runs.
        if (!accountId.equals(newAccountId)) {
            DebugLog.logDebug("AccountChangeNotifier", String.format(Locale.getDefault(), "Account has changed from %s to %s. Reset and do some clean work.", userId, newUserId));
            if (!UserIdUtils.isDefaultUserId(userId) && !userId.equals(newUserId)) {
                // 清理数据
                notifyListenersCleared();
            }
            // The snapshots are updated only after the flush check, so that check still sees the
            // previous user id.
            accountId = newAccountId;
            userId = newUserId;
            notifyListenersReset(newAccountId);
        }
    }

    /**
     * A null logger is ignored; the same logger can be added twice because the list does not
     * reject duplicates.
     */
    @Override
    public void onFinished(StatisticLogger logger) {
        if (logger != null) {
            synchronized (lock) {
                listeners.add(logger);
            }
        }
    }

    /**
     * Removes one occurrence of the logger; a logger that was never added is left alone.
     */
    @Override
    public void onFailed(StatisticLogger logger) {
        if (logger != null) {
            synchronized (lock) {
                listeners.remove(logger);
            }
        }
    }
}

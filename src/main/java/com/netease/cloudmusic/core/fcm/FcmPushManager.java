/*
 * Singleton holding the FCM push state: the device token, the login cookie saved with it, a flag
 * for deferred server registration and the registered state. init must run first because it
 * supplies the parser, listener and client the other methods use. registerPush starts the client,
 * whose asynchronous token fetch ends in setDeviceToken. The server registration then happens
 * either there, if setUserAccount came earlier without a token, or directly in setUserAccount.
 * Incoming payloads are parsed, logged through logForPush and handed to the listener.
 */
package com.netease.cloudmusic.core.fcm;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.push.IPushService;
import com.netease.cloudmusic.push.PushMeta;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import org.jetbrains.annotations.NotNull;

import push.PushConfig;
import push.PushListener;
import push.PushMetaParser;
import push.PushResultListener;
import ui.base.BaseTask;
import app.ServiceFacade;
import app.ThreadUtils;
import app.util4.PrefsFlagReader;
import app.util4.StringUtils;

public class FcmPushManager implements IPushService {
    private static final String TAG = "FcmPushManager";
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one instance.
     */
    private static FcmPushManager mPushManager;

    private PushConfig mConfiguration;
    private String mDeviceToken;
    private boolean isPushSwitchOn;
    /**
     * Set when setUserAccount runs before a token exists; setDeviceToken clears it and registers
     * the token.
     */
    private boolean mDelayToRegistDeviceToken;
    private PushMetaParser mPushParser;
    private PushListener mListener;
    /**
     * Login cookie read when the token was set; it is sent as oc when the token is deleted on the
     * server.
     */
    private String originalCookie;
    private BaseTask mPushClient;
    /**
     * Starts true, so an unRegisterPush before any registerPush only reports false to its
     * listener.
     */
    private boolean isUnRegistered = true;


    private FcmPushManager() {
    }

    public static synchronized FcmPushManager getInstance() {
        if (mPushManager == null) {
            mPushManager = new FcmPushManager();
        }
        return mPushManager;
    }

    /**
     * Builds one statistics event from the parsed meta plus the channel, the current token and the
     * device model, brand and manufacturer.
     */
    private void logForPush(PushMeta param, String event_key, String target, String type_name) {
        FcmUtils.logEvent(event_key, "mspm", target,
                "url", param.resUrl, "channel", getDeviceTokenType(), "pushid", param.pushId,
                "optype", param.opType,
                "type", type_name,
                "data_source", "client",
                "devicetoken", getDeviceToken(),
                "device", Build.MODEL,
                "device_type", Build.BRAND,
                "manufacturer",Build.MANUFACTURER);
    }

    private void registDeviceToken() {
        FcmUtils.logEvent("sysdebug", "mspm", getDeviceTokenType(),
                "target", "registDeviceToken",
                "token", mDeviceToken,
                "type", getDeviceTokenType());
        // registerTokenOnServer blocks on the network, so it is submitted to a worker.
        // mDeviceToken is read inside the runnable, so the server gets the value current when the
        // runnable runs, not when it was submitted.
        ThreadUtils.submitRunnable(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, ">>>registDeviceToken start mDeviceToken = " + mDeviceToken);
                FcmUtils.registerTokenOnServer(true, mDeviceToken, getDeviceTokenType(), null, isPushSwitchOn);
                Log.d(TAG, ">>>registDeviceToken end");
            }
        });
    }

    private void unSetDeviceToken(PushResultListener resultListener) {
        FcmUtils.logEvent("sysdebug", "mspm", getDeviceTokenType(),
                "target", "unSetDeviceToken",
                "token", mDeviceToken,
                "type", getDeviceTokenType());

        // With no token there is nothing to delete; the listener, if any, gets an empty token and
        // false.
        if (StringUtils.isBlank(mDeviceToken)) {
            if (resultListener != null) {
                resultListener.onResult("", false);
            }
            return;
        }

        // The token and cookie are copied so the request and the later cleanup both refer to the
        // value being deleted.
        final String token = mDeviceToken;
        final String cookie = originalCookie;
        ThreadUtils.submitRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, ">>>unSetDeviceToken start mDeviceToken = " + token + ", hasOriginalCookie = " + (cookie != null));
                    FcmUtils.registerTokenOnServer(false, token, getDeviceTokenType(), cookie, isPushSwitchOn);
                } finally {
                    synchronized (FcmPushManager.this) {
                        // This is a reference comparison: the fields are cleared only if no other
                        // token was set while the request ran, so a newer token from
                        // setDeviceToken survives. Being in finally, the cleanup also runs if the
                        // request throws. The lock pairs with the synchronized setDeviceToken.
                        if (mDeviceToken == token) {
                            mDeviceToken = null;
                            originalCookie = null;
                        }
                    }
                    Log.d(TAG, ">>>unSetDeviceToken end");
                }
            }
        });
    }

    @Override
    public void clearBadgeForEMUI8AndUp() {
        // The badge-support check below returns false, so this never notifies the listener.
        if (null != mListener && isSupportHuaweiBadge()) {
            mListener.onDisconnected();
        }
    }

    public PushMeta decodePushMeta(String payload) {
        // Returns null before init has set the parser.
        if (null != mPushParser) {
            return mPushParser.parse(payload);
        } else {
            return null;
        }
    }

    @Override
    public String getDeviceToken() {
        return mDeviceToken;
    }

    @Override
    public String getDeviceTokenType() {
        return "fcm";
    }

    public PushListener getListener() {
        return mListener;
    }

    /**
     * Must run before registerPush, setUserAccount or unRegisterPush, since those call
     * mPushClient.
     */
    public void init(@NonNull Application application, @NonNull PushConfig push,@NotNull BaseTask client) {
        mConfiguration = push;
        mListener = mConfiguration.getListener();
        mPushParser = mConfiguration.getParser();
        // isPushSwitchOn is assigned only here, so every later server call sends the state read at
        // init.
        isPushSwitchOn = NeteaseMusicUtils.isPushSwitchOn(application);
        mPushClient = client;
        Log.i(TAG, "use pushclient:" + mPushClient);
        ServiceFacade.getService(IStatistic.class).logDevBI(getDeviceTokenType(), "target", "pushAnalyze",
                "isMainThread", Looper.getMainLooper() == Looper.myLooper(),
                "type", getDeviceTokenType());
    }

    @Override
    public boolean isSupportHuaweiBadge() {
        return false;
    }

    /**
     * 通知消息到达
     */
    public void onNotificationMessageArrived(String payload) {
        // Does nothing before init or when parsing gives null; the event is logged with type
        // pushimpress before the listener is called.
        if (mPushParser != null) {
            PushMeta param = mPushParser.parse(payload);
            if (mListener != null && param != null) {
                logForPush(param, "sysaction", "5e3fe54e472609dd09688b13","pushimpress");
                mListener.onClicked(param);
            }
        }
    }

    /**
     * 点击消息
     */
    public void onNotificationMessageClicked(String payload) {
        // Same guard as arrival; the event is logged under click with type push.
        if (mPushParser != null) {
            PushMeta param = mPushParser.parse(payload);
            if (mListener != null && param != null) {
                logForPush(param, "click", "5e3fe42b2eab8edd0f94c079","push");
                mListener.onDismissed(param);
            }
        }
    }

    /**
     * 透传消息到达
     */
    public void onReceivePassThroughMessage(String payload) {
        // Same guard again; the type is pushpassthrough.
        if (mPushParser != null) {
            PushMeta param = mPushParser.parse(payload);
            if (mListener != null && param != null) {
                logForPush(param, "sysaction", "5e3fe54e472609dd09688b13","pushpassthrough");
                mListener.onArrived(param);
            }
        }
    }

    @Override
    public void registerPush() {
        IntentFilter mIntentFilter = new IntentFilter("com.netease.cloudmusic.action.PUSH_PAUSE_ACTION");
        mIntentFilter.addAction("com.netease.cloudmusic.action.PUSH_RESUME_ACTION");
        // start only begins the asynchronous token fetch; the token reaches setDeviceToken later.
        mPushClient.start();
        FcmUtils.logEvent("sysdebug", "mspm", getDeviceTokenType(),
                "target", "registerPushRequest",
                "type", getDeviceTokenType());
        isUnRegistered = false;
    }

    /**
     * Synchronized with the cleanup in unSetDeviceToken. The token is also persisted through
     * PrefsFlagReader and paired with the current login cookie, which unregistering later sends.
     */
    public synchronized void setDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
        PrefsFlagReader.updateToken(mDeviceToken, getDeviceTokenType());
        originalCookie = FcmUtils.getLoginCookie2();
        Log.d(TAG,"setDeviceToken->mDelayToRegistDeviceToken = " + mDelayToRegistDeviceToken + ", token = " + deviceToken);
        // Completes a registration that setUserAccount deferred; the flag is cleared first so each
        // deferral registers only once.
        if (mDelayToRegistDeviceToken) {
            mDelayToRegistDeviceToken = false;
            registDeviceToken();
        }
    }

    @Override
    public void setUserAccount(String userAccount) {
        mPushClient.showError(userAccount);
        Log.d(TAG, "setUserAccount->userId = " + userAccount + ", token = " + mDeviceToken);
        // With no token yet, registration waits for setDeviceToken. For example,
        // FcmService.register calls this before registerPush, so on a fresh start the flag is set
        // and the fetched token is registered when it arrives.
        if (StringUtils.isBlank(mDeviceToken)) {
            mDelayToRegistDeviceToken = true;
        } else {
            registDeviceToken();
        }
    }

    @Override
    public void unRegisterPush(PushResultListener resultListener) {
        // Repeated or premature calls stop here; a second unRegisterPush after one that went
        // through reports false.
        if (isUnRegistered) {
            if (resultListener != null) {
                resultListener.onResult("",false);
            }
            return;
        }
        // The token is deleted at Firebase, then the server is asked to drop it; isUnRegistered
        // becomes true while that server call may still be pending.
        mPushClient.stop();
        unSetDeviceToken(resultListener);
        FcmUtils.logEvent("sysdebug", "mspm", getDeviceTokenType(),
                "target", "unRegisterPushRequest",
                "token", mDeviceToken,
                "type", getDeviceTokenType());
        isUnRegistered = true;
    }
}

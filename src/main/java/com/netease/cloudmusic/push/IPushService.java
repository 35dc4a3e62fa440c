package com.netease.cloudmusic.push;

import com.netease.cloudmusic.INoProguard;

import push.PushResultListener;

/**
 * The push channel of the app (FcmPushManager on Google builds), registered by FcmInitializer.
 */
public interface IPushService extends INoProguard {

    void clearBadgeForEMUI8AndUp();

    /**
     * The token the push channel gave this device, or null before registration.
     */
    String getDeviceToken();

    String getDeviceTokenType();

    boolean isSupportHuaweiBadge();

    /**
     * Fetches the device token and registers it with the server.
     */
    void registerPush();

    /**
     * The account the device token is registered for; "" for no account.
     */
    void setUserAccount(String userAccount);

    /**
     * Stops pushes to this device. resultListener may be null.
     */
    void unRegisterPush(PushResultListener resultListener);
}

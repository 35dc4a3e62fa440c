package com.netease.cloudmusic.core.ilogin;

import android.app.Activity;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.module.jsbridge.meta.BaseUserInfo;

/**
 * Login actions the web bridge asks the host for; a host without one leaves the bridge to answer
 * with an error.
 */
public interface ILoginService extends INoProguard {

    void login();

    void logout(Activity activity);

    BaseUserInfo getBaseUserInfo();
}

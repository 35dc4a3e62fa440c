// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.uinfo.model;

/** Profile data the app hands to the SDK. */
public interface UserInfo {
    String getAccount();

    String getName();

    String getAvatar();
}

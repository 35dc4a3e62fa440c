// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

/** Login and logout of the current client. */
public interface AuthService {
    /** Logs in; succeeds with the LoginInfo when the account and token are accepted. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}

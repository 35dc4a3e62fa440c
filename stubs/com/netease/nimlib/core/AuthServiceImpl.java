// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/** AuthService of one client. Logins run in the background; their events reach observers in order. */
final class AuthServiceImpl implements AuthService {
    private final ClientCore client;

    AuthServiceImpl(ClientCore client) {
        this.client = client;
    }

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        Future<LoginInfo> f = new Future<>();
        Main.background(() -> client.login(info, f));
        return f;
    }

    @Override
    public void logout() {
        client.logout();
    }
}

/*
 * Continues an enter request after login. On success it schedules the real enter on the main
 * thread 200 ms later. On failure it reports a failed enter with request id 2.
 */
package com.netease.cloudmusic.nim;

import com.netease.play.nim.aidl.NimTransObj;

class LoginEnterCallback implements NimManager2.EnterCallback {
    final NimTransObj obj;
    final NimManager2 manager;

    LoginEnterCallback(NimManager2 manager, NimTransObj obj) {
        this.manager = manager;
        this.obj = obj;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            NimManager2.getMainHandler(manager).postDelayed(new LoginEnterRunnable(this), 200);
        } else {
            obj.setSyncEnabled(false);
            obj.setRequestId(2);
            manager.dispatchResult(obj);
        }
    }
}

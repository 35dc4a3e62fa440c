/*
 * Delayed main-thread step that enters the room once login for a LoginEnterCallback has succeeded.
 */
package com.netease.cloudmusic.nim;

class LoginEnterRunnable implements Runnable {
    final LoginEnterCallback callback;

    LoginEnterRunnable(LoginEnterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        NimManager2.enterRoomInternal2(callback.manager, callback.obj);
    }
}

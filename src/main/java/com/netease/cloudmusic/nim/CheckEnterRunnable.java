/*
 * Delayed main-thread step that enters the room for a CheckEnterCallback once its token is ready.
 */
package com.netease.cloudmusic.nim;

class CheckEnterRunnable implements Runnable {
    final CheckEnterCallback callback;

    CheckEnterRunnable(CheckEnterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        NimManager2.enterRoomInternal2(callback.manager, callback.obj);
    }
}

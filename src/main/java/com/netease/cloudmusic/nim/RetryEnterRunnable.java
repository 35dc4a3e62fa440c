/*
 * Runs on the worker handler 500 ms after a failed enter. It logs the retry and enters again with
 * one less than the count it was given. retryEnter had already lowered that count by one, so each
 * retry uses up two.
 */
package com.netease.cloudmusic.nim;

import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.play.nim.aidl.NimTransObj;

class RetryEnterRunnable implements Runnable {
    final EnterRoomCallback callback;
    final NimTransObj obj;
    final int retryCount;
    final EnterChatRoomData data;

    RetryEnterRunnable(EnterRoomCallback callback, NimTransObj obj, int retryCount, EnterChatRoomData data) {
        this.callback = callback;
        this.obj = obj;
        this.retryCount = retryCount;
        this.data = data;
    }

    @Override
    public void run() {
        NimManager2.logBiInternal(callback.manager, new Object[]{"step", "retryEnterChatroom", "roomId", obj.getSessionId(), "retryCount", retryCount});
        NimManager2.realEnterRoomInternal(callback.manager, obj, data, retryCount - 1);
    }
}

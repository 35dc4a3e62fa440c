/*
 * Turns the history pull started by EnterRoomCallback into the final enter-room report. On success
 * it keeps only pulled messages whose type is allowed and whose time is not before an optional
 * start time, and sends them. On failure or exception it still reports the enter as successful
 * with request id 2, leaving the messages as they were.
 */
package com.netease.cloudmusic.nim;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class HistoryCallback implements RequestCallback<List<ChatRoomMessage>> {
    final EnterRoomCallback callback;

    HistoryCallback(EnterRoomCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<ChatRoomMessage> messages) {
        callback.obj.setSyncEnabled(true);
        callback.obj.setRequestId(2);
        long topTime;
        // A params_start_time extra drops messages older than it; when absent, topTime 0 turns the
        // time filter off. Example: a start time of 1000 keeps a message at 1000 and drops one at
        // 999.
        if (callback.obj.getExtras() != null
                && callback.obj.getExtras().containsKey("params_start_time")) {
            topTime = (long)callback.obj.getExtras().get("params_start_time");
        } else {
            topTime = 0;
        }
        ArrayList<IMMessage> ret = new ArrayList<>();
        MsgTypeEnum[] msgTypeEnums = callback.obj.getMsgTypes();
        // Fallback allows text, image and custom, but when getMsgTypes is null EnterRoomCallback
        // pulled only text, so in practice only text passes.
        if (msgTypeEnums == null) {
            msgTypeEnums = new MsgTypeEnum[]{
                    MsgTypeEnum.text,
                    MsgTypeEnum.image,
                    MsgTypeEnum.custom
            };
        }
        List<MsgTypeEnum> msgTypeEnumList = Arrays.asList(msgTypeEnums);
        // Walks from the last element to the first, so ret holds the kept messages in reverse of
        // the order the SDK returned them.
        for (int i = messages.size() - 1; i >= 0; i--) {
            IMMessage msg = messages.get(i);
            if (!msgTypeEnumList.contains(msg.getMsgType())) {
                continue;
            }
            if (topTime != 0 && msg.getTime() < topTime) {
                continue;
            }
            ret.add(msg);
        }
        callback.obj.setMessages(ret);
        callback.manager.dispatchResult(callback.obj);
    }

    @Override
    public void onFailed(int code) {
        callback.obj.setSyncEnabled(true);
        callback.obj.setRequestId(2);
        callback.manager.dispatchResult(callback.obj);
    }

    @Override
    public void onException(Throwable exception) {
        callback.obj.setSyncEnabled(true);
        callback.obj.setRequestId(2);
        callback.manager.dispatchResult(callback.obj);

    }
}

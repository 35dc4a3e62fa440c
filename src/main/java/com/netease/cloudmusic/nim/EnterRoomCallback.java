/*
 * Handles the SDK's answer to one chat room enter request. On success it pushes the room onto the
 * manager's room stack. It then either reports at once with an empty message list, when history is
 * off, or pulls recent history and lets HistoryCallback send the report. On failure or exception
 * it retries 500 ms later on the worker handler through RetryEnterRunnable while retryCount is
 * positive, and otherwise reports failure. Every final report here goes through dispatchResult
 * with request id 2, which also makes dispatchResult log an imstatus record.
 */
package com.netease.cloudmusic.nim;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.play.nim.aidl.NimTransObj;

import app.util4.CrashLogUtils;

import java.util.ArrayList;
import java.util.Map;

class EnterRoomCallback implements RequestCallback<EnterChatRoomResultData> {
    final NimTransObj obj;
    final EnterChatRoomData enterData;
    /**
     * Retries left for this attempt; the count lowers at each step, and hasRetry needs it above
     * zero.
     */
    final int retryCount;
    final NimManager2 manager;

    EnterRoomCallback(NimManager2 m, NimTransObj obj, EnterChatRoomData enterData, int retryCount) {
        this.manager = m;
        this.obj = obj;
        this.enterData = enterData;
        this.retryCount = retryCount;
    }

    @Override
    public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
        NimManager2.logBiInternal(manager, new Object[]{"step", "enterChatroomSuccess", "roomId", enterChatRoomResultData.getRoomId()});
        NimManager2.getRoomStack(manager).push(enterChatRoomResultData.getRoomId());
        // Either condition skips the history pull: the object is not enabled, or the
        // history-disable extra is true. The report still counts as success, with syncEnabled true
        // and an empty list.
        Boolean historyDisabled = obj.getExtra("__history_disable_20220421__", Boolean.class, false);
        if (!obj.isEnabled() || (historyDisabled != null && historyDisabled)) {
            obj.setSyncEnabled(true);
            obj.setRequestId(2);
            ArrayList<IMMessage> list = new ArrayList<>();
            obj.setMessages(list);
            manager.dispatchResult(obj);
            return;
        }
        // With no requested types only text is pulled, so HistoryCallback's own wider fallback can
        // only ever see text messages here.
        MsgTypeEnum[] types = obj.getMsgTypes();
        if (types == null) {
            types = new MsgTypeEnum[]{MsgTypeEnum.text};
        }
        Map<String, Object> ext = obj.getExtras();
        // Pulls the newest 20 messages before now unless extras hold an Integer under
        // params_message_count; a value of another type, such as a Long or a String, leaves 20.
        int limit = 20;
        if (ext != null) {
            Object o = ext.get("params_message_count");
            if (o instanceof Integer) {
                limit = (Integer)o;
            }
        }
        NIMClient.getService(ChatRoomService.class).pullMessageHistoryExType(obj.getSessionId(), System.currentTimeMillis(), limit, QueryDirectionEnum.QUERY_OLD, types).setCallback(new HistoryCallback(EnterRoomCallback.this));
    }

    /**
     * Depends only on retryCount; the room id argument does not affect the answer.
     */
    private boolean hasRetry(String roomId) {
        return retryCount > 0;
    }

    @Override
    public void onFailed(int code) {

        NimManager2.logBiInternal(manager, new Object[]{"step", "enterChatroomFail", "roomId", obj.getSessionId(), "reason", code});
        // Trace from 5: retryEnter passes 4, RetryEnterRunnable enters with 3, then the next
        // rounds enter with 1 and then -1, where hasRetry is false. That makes four attempts in
        // all. Play mode starts at 0, so its first failure is final.
        if (hasRetry(obj.getSessionId())) {
            retryEnter(obj, enterData, retryCount - 1);
        } else {
            obj.setSyncEnabled(false);
            // On final failure the SDK error code is carried back in the position field.
            obj.setPosition(code);
            obj.setRequestId(2);
            manager.dispatchResult(obj);
        }
    }

    @Override
    public void onException(Throwable throwable) {
        NimManager2.logBiInternal(manager, new Object[]{"step", "enterChatroomException", "roomId", obj.getSessionId(), "reason", CrashLogUtils.buildErrorReport(throwable)});
        if (hasRetry(obj.getSessionId())) {
            retryEnter(obj, enterData, retryCount - 1);
        } else {
            obj.setSyncEnabled(false);
            // On final exception the throwable's message is carried back in the roomName field.
            obj.setRoomName(throwable.getMessage());
            obj.setRequestId(2);
            manager.dispatchResult(obj);
        }

    }

    /**
     * Runs the retry on the worker handler rather than the main thread, reusing the same enter
     * data.
     */
    private void retryEnter(final NimTransObj t, final EnterChatRoomData roomData, int newRetry) {
        NimManager2.getWorkerHandler(manager).postDelayed(new RetryEnterRunnable(EnterRoomCallback.this, t, newRetry, roomData), 500);
    }
}

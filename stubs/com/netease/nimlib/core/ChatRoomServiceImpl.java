// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomIndependentCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.List;

/** ChatRoomService of one client. */
final class ChatRoomServiceImpl implements ChatRoomService {
    private final ClientCore client;

    ChatRoomServiceImpl(ClientCore client) {
        this.client = client;
    }

    @Override
    public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        Future<EnterChatRoomResultData> f = new Future<>();
        Main.background(() -> {
            int code = enter(data, retryCount, f);
            if (code != Server.OK) {
                f.fail(code);
            }
        });
        return f;
    }

    /** Enters on the calling thread; completes f on success and returns the code. */
    int enter(EnterChatRoomData data, int retryCount, Future<EnterChatRoomResultData> f) {
        if (data == null || data.getRoomId() == null || data.getRoomId().isEmpty()) {
            return Server.BAD_PARAM;
        }
        String roomId = data.getRoomId();
        String account;
        ChatRoomIndependentCallback callback = data.getIndependentCallback();
        if (callback != null) {
            List<String> addresses = null;
            // The link addresses from the independent callback are only checked for being
            // non-empty and are never connected to, unlike in the NetEase SDK.
            for (int attempt = 0; attempt <= Math.max(0, retryCount) && (addresses == null || addresses.isEmpty()); attempt++) {
                addresses = callback.getChatRoomLinkAddresses(roomId, data.getAccount());
            }
            if (addresses == null || addresses.isEmpty()) {
                return Server.UNREACHABLE;
            }
            if (data.getAccount() != null && !Server.get().checkToken(data.getAccount(), data.getToken())) {
                return Server.BAD_LOGIN;
            }
            account = data.getAccount() != null ? data.getAccount() : Server.get().anonymousAccount();
        } else {
            if (client.status != StatusCode.LOGINED || client.account == null) {
                return Server.NOT_LOGGED_IN;
            }
            account = client.account;
        }
        if (f.isAborted()) {
            return Server.OK;
        }
        EnterChatRoomResultData result = Server.get().enterRoom(client, roomId, account);
        client.hub.emit(Hub.ROOM_STATUS, new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
        f.succeed(result);
        return Server.OK;
    }

    @Override
    public void exitChatRoom(String roomId) {
        Server.get().exitRoom(client, roomId);
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        if (!(message instanceof ChatRoomMessageImpl)) {
            return Future.failed(Server.BAD_PARAM);
        }
        ChatRoomMessageImpl msg = (ChatRoomMessageImpl) message;
        msg.status = MsgStatusEnum.sending;
        // Unlike the NetEase SDK, which sends over the network, the message goes to the in-process
        // Server.
        int code = Server.get().sendRoom(client, msg);
        if (code != Server.OK) {
            msg.status = MsgStatusEnum.fail;
            return Future.failed(code);
        }
        return Future.succeeded(null);
    }

    @Override
    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryEx(String roomId, long time, int limit,
                                                                        QueryDirectionEnum direction) {
        // Unlike the NetEase SDK, which fetches history from its servers, this reads the
        // in-process Server's memory and returns a future that is already complete.
        return Future.succeeded(Server.get().pullRoom(client, roomId, time, limit, direction, null));
    }

    @Override
    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryExType(String roomId, long time, int limit,
                                                                            QueryDirectionEnum direction,
                                                                            MsgTypeEnum[] types) {
        return Future.succeeded(Server.get().pullRoom(client, roomId, time, limit, direction, types));
    }
}

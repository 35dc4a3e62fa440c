// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * A second client for tests: it logs in to the same in-memory server as another account and talks
 * to the app's client (NIMClient) like a real peer would.
 *
 * <pre>
 *   PeerClient bob = PeerClient.login("bob", "any-token");
 *   bob.sendText("alice", "hi");                 // alice's observers hear it on the main thread
 *   bob.getService(MsgService.class)...          // the full services, acting as bob
 *   bob.getReceivedMessages();                   // what alice (or a chat room) sent to bob
 * </pre>
 *
 * Calls on a PeerClient finish before they return. Server.reset() clears all state between tests.
 */
public final class PeerClient {
    private final ClientCore client = new ClientCore(true);

    private PeerClient() {
    }

    /** Logs in; fails with IllegalStateException when the server refuses the account or token. */
    public static PeerClient login(String account, String token) {
        PeerClient peer = new PeerClient();
        Future<LoginInfo> f = new Future<>();
        peer.client.login(new LoginInfo(account, token), f);
        if (peer.client.status != StatusCode.LOGINED) {
            throw new IllegalStateException("login refused for " + account);
        }
        return peer;
    }

    public String getAccount() {
        return client.account;
    }

    /** This peer's services, for example MsgService.class. */
    public <T> T getService(Class<T> service) {
        return client.getService(service);
    }

    /** Sends a P2P text message and returns it as sent. */
    public IMMessage sendText(String toAccount, String text) {
        MessageImpl message = (MessageImpl) Builder.message(toAccount, SessionTypeEnum.P2P, MsgTypeEnum.text, null, text);
        int code = Server.get().sendP2P(client, message);
        if (code != Server.OK) {
            throw new IllegalStateException("send failed with code " + code);
        }
        return message;
    }

    /** Delivers a custom notification to the account, if it is online. */
    public void sendCustomNotification(String toAccount, String content) {
        Server.get().customNotification(client.account, toAccount, content);
    }

    /** Enters the chat room as this peer's account. */
    public EnterChatRoomResultData enterChatRoom(String roomId) {
        Future<EnterChatRoomResultData> f = new Future<>();
        int code = ((ChatRoomServiceImpl) client.getService(com.netease.nimlib.sdk.chatroom.ChatRoomService.class))
                .enter(new EnterChatRoomData(roomId), 0, f);
        if (code != Server.OK) {
            throw new IllegalStateException("enter failed with code " + code);
        }
        return new EnterChatRoomResultData(roomId, client.account);
    }

    /** Sends a text message to a chat room this peer has entered and returns it as sent. */
    public IMMessage sendChatRoomText(String roomId, String text) {
        ChatRoomMessageImpl message = new ChatRoomMessageImpl(roomId, MsgTypeEnum.text);
        message.content = text;
        int code = Server.get().sendRoom(client, message);
        if (code != Server.OK) {
            throw new IllegalStateException("send failed with code " + code);
        }
        return message;
    }

    /** Sends a text message carrying a remote extension to a chat room this peer has entered. */
    public IMMessage sendChatRoomText(String roomId, String text, java.util.Map<String, Object> remoteExtension) {
        ChatRoomMessageImpl message = new ChatRoomMessageImpl(roomId, MsgTypeEnum.text);
        message.content = text;
        message.setRemoteExtension(remoteExtension);
        int code = Server.get().sendRoom(client, message);
        if (code != Server.OK) {
            throw new IllegalStateException("send failed with code " + code);
        }
        return message;
    }

    /** Every P2P and chat room message delivered to this peer so far, oldest first. */
    public List<IMMessage> getReceivedMessages() {
        return client.inbox();
    }

    public void logout() {
        client.logout();
    }
}

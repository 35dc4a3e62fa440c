// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RecentSessionList;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** MsgService of one client, working on the in-memory server as the client's account. */
final class MsgServiceImpl implements MsgService {
    private final ClientCore client;

    MsgServiceImpl(ClientCore client) {
        this.client = client;
    }

    private static Server server() {
        return Server.get();
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        Attachments.setCustomParser(parser);
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        MessageImpl msg = MessageImpl.of(message);
        if (msg instanceof ChatRoomMessageImpl) {
            return client.getService(com.netease.nimlib.sdk.chatroom.ChatRoomService.class)
                    .sendMessage((ChatRoomMessageImpl) msg, resend);
        }
        msg.status = MsgStatusEnum.sending;
        int code = server().sendP2P(client, msg);
        if (code != Server.OK) {
            msg.status = MsgStatusEnum.fail;
            client.hub.emit(Hub.MSG_STATUS, msg);
            return Future.failed(code);
        }
        return Future.succeeded(null);
    }

    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        int code = server().receipt(client, sessionId, message);
        return code == Server.OK ? Future.succeeded(null) : Future.failed(code);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        int code = server().saveLocal(client, MessageImpl.of(message), notify, time);
        return code == Server.OK ? Future.succeeded(null) : Future.failed(code);
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        int code = server().revoke(client, message);
        return code == Server.OK ? Future.succeeded(null) : Future.failed(code);
    }

    /**
     * The thumb argument is ignored in this stub, which always fetches the full attachment, while
     * the SDK downloads only the thumbnail when thumb is true.
     */
    @Override
    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        MessageImpl msg = MessageImpl.of(message);
        MsgAttachment attachment = msg.getAttachment();
        if (!(attachment instanceof FileAttachment)) {
            return Future.failed(Server.BAD_PARAM);
        }
        FileAttachment file = (FileAttachment) attachment;
        Future<Void> f = new Future<>();
        msg.attachStatus = AttachStatusEnum.transferring;
        server().update(client, msg, true);
        client.hub.emit(Hub.MSG_STATUS, msg);
        Main.background(() -> {
            try {
                File target = fetch(file);
                file.setPath(target.getPath());
                if (f.isAborted()) {
                    msg.attachStatus = AttachStatusEnum.def;
                } else {
                    msg.attachStatus = AttachStatusEnum.transferred;
                    // Progress is reported once in this stub, after the whole file is fetched,
                    // with transferred equal to total; the SDK reports attachment progress
                    // repeatedly during the transfer.
                    client.hub.emit(Hub.PROGRESS, new AttachmentProgress(msg.uuid, target.length(), target.length()));
                }
                server().update(client, msg, false);
                client.hub.emit(Hub.MSG_STATUS, msg);
                f.succeed(null);
            } catch (IOException | RuntimeException e) {
                msg.attachStatus = AttachStatusEnum.fail;
                server().update(client, msg, true);
                client.hub.emit(Hub.MSG_STATUS, msg);
                f.fail(Server.UNREACHABLE);
            }
        });
        return f;
    }

    /** Copies the attachment from its url (file or network) to its save path. */
    private static File fetch(FileAttachment file) throws IOException {
        String path = file.getPath();
        if (path != null && new File(path).isFile()) {
            return new File(path);
        }
        String url = file.getUrl();
        if (url == null || url.isEmpty()) {
            throw new IOException("attachment has no url");
        }
        File target = new File(file.getPathForSave());
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        if (url.startsWith("/")) {
            Files.copy(new File(url).toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else if (url.startsWith("file:")) {
            Files.copy(new File(URI.create(url)).toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return target;
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        if (message != null) {
            server().deleteLocal(client, message.getUuid());
        }
    }

    @Override
    public void deleteChattingHistory(List<IMMessage> messages, boolean ignore) {
        if (messages != null) {
            for (IMMessage m : messages) {
                deleteChattingHistory(m);
            }
        }
    }

    @Override
    public InvocationFuture<Long> deleteMsgSelf(IMMessage message, String ext) {
        int code = server().deleteSelf(client, message.getUuid());
        return code == Server.OK ? Future.succeeded(System.currentTimeMillis()) : Future.failed(code);
    }

    @Override
    public void updateIMMessage(IMMessage message) {
        server().update(client, MessageImpl.of(message), false);
    }

    @Override
    public void updateIMMessageStatus(IMMessage message) {
        server().update(client, MessageImpl.of(message), true);
    }

    @Override
    public void updateRecentByMessage(IMMessage message, boolean notify) {
        server().updateRecentByMessage(client, MessageImpl.of(message), notify);
    }

    @Override
    public void updateRecent(RecentContact contact) {
        server().updateRecent(client, contact);
    }

    /** Older messages come newest first from the server; asc turns the page around. */
    @Override
    public List<IMMessage> queryMessageListExBlock(IMMessage anchor, QueryDirectionEnum direction, int limit,
                                                   boolean asc) {
        List<IMMessage> list = server().queryLocal(client, anchor, 0, direction, limit);
        boolean ascending = direction == QueryDirectionEnum.QUERY_NEW;
        if (ascending != asc) {
            Collections.reverse(list);
        }
        return list;
    }

    /** Local messages between anchor and toTime, oldest first. */
    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListExTime(IMMessage anchor, long toTime,
                                                                    QueryDirectionEnum direction, int limit) {
        List<IMMessage> list = server().queryLocal(client, anchor, toTime, direction, limit);
        if (direction != QueryDirectionEnum.QUERY_NEW) {
            Collections.reverse(list);
        }
        return Future.succeeded(list);
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return server().byUuid(client, uuids);
    }

    @Override
    public IMMessage queryLastMessage(String sessionId, SessionTypeEnum sessionType) {
        return server().lastMessage(client, sessionId, sessionType);
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist,
                                                                boolean persistClear) {
        return pull(anchor, 0, limit, QueryDirectionEnum.QUERY_OLD, null, persist, persistClear);
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit,
                                                                  QueryDirectionEnum direction, boolean persist) {
        return pull(anchor, toTime, limit, direction, null, persist, false);
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryExType(IMMessage anchor, long toTime, int limit,
                                                                      QueryDirectionEnum direction,
                                                                      MsgTypeEnum[] types, boolean persist,
                                                                      boolean persistClear) {
        return pull(anchor, toTime, limit, direction, types, persist, persistClear);
    }

    private InvocationFuture<List<IMMessage>> pull(IMMessage anchor, long toTime, int limit,
                                                   QueryDirectionEnum direction, MsgTypeEnum[] types,
                                                   boolean persist, boolean persistClear) {
        if (client.account == null) {
            return Future.failed(Server.NOT_LOGGED_IN);
        }
        if (anchor == null) {
            return Future.failed(Server.BAD_PARAM);
        }
        return Future.succeeded(server().pullRemote(client, anchor, toTime, direction, limit, types, persist,
                persistClear));
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return Future.succeeded(server().recents(client, 0));
    }

    @Override
    public List<RecentContact> queryRecentContactsBlock() {
        return server().recents(client, 0);
    }

    @Override
    public List<RecentContact> queryRecentContactsBlock(int limit) {
        return server().recents(client, limit);
    }

    @Override
    public RecentContact queryRecentContact(String sessionId, SessionTypeEnum sessionType) {
        return server().recent(client, sessionId, sessionType);
    }

    @Override
    public RecentContact createEmptyRecentContact(String sessionId, SessionTypeEnum sessionType, long tag, long time,
                                                  boolean save) {
        // The tag argument is dropped in this stub and never stored on the contact, whereas the
        // SDK keeps it as the new contact's tag.
        return server().createEmptyRecent(client, sessionId, sessionType, time, save);
    }

    @Override
    public void deleteRecentContact(RecentContact contact) {
        if (contact != null) {
            server().deleteRecent(client, contact.getContactId(), contact.getSessionType());
        }
    }

    @Override
    public void deleteRecentContact2(String sessionId, SessionTypeEnum sessionType) {
        server().deleteRecent(client, sessionId, sessionType);
    }

    @Override
    public void deleteMySession(String[] sessionIds) {
        server().deleteServerSessions(client, sessionIds);
    }

    @Override
    public InvocationFuture<RecentSessionList> queryMySessionList(long minTimestamp, long maxTimestamp,
                                                                  int needLastMsg, int limit, int hasMore) {
        if (client.account == null) {
            return Future.failed(Server.NOT_LOGGED_IN);
        }
        return Future.succeeded(server().serverSessions(client, minTimestamp, maxTimestamp, needLastMsg != 0, limit));
    }

    @Override
    public void clearUnreadCount(String sessionId, SessionTypeEnum sessionType) {
        server().clearUnread(client, sessionId, sessionType);
    }

    @Override
    public void clearAllUnreadCount() {
        server().clearAllUnread(client);
    }

    @Override
    public int getTotalUnreadCount() {
        return server().totalUnread(client);
    }

    @Override
    public void clearChattingHistory(String sessionId, SessionTypeEnum sessionType) {
        server().clearLocalHistory(client, sessionId, sessionType);
    }

    @Override
    public void clearServerHistory(String sessionId, SessionTypeEnum sessionType) {
        server().clearServerHistory(client, sessionId, sessionType);
    }

    @Override
    public InvocationFuture<StickTopSessionInfo> addStickTopSession(String sessionId, SessionTypeEnum sessionType,
                                                                    String ext) {
        StickTopSessionInfo info = server().addStickTop(client, sessionId, sessionType, ext);
        return info != null ? Future.succeeded(info) : Future.failed(Server.NOT_LOGGED_IN);
    }

    @Override
    public InvocationFuture<Void> removeStickTopSession(String sessionId, SessionTypeEnum sessionType, String ext) {
        return server().removeStickTop(client, sessionId, sessionType)
                ? Future.succeeded(null) : Future.failed(Server.NOT_FOUND);
    }

    @Override
    public List<StickTopSessionInfo> queryStickTopSessionBlock() {
        return server().stickTops(client);
    }
}

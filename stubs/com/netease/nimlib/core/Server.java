// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.RevokeType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RecentSession;
import com.netease.nimlib.sdk.msg.model.RecentSessionList;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

/**
 * The in-memory IM server shared by every client in this JVM. Per account it keeps the message
 * store of the account's device ("local"), the history the server keeps ("roaming"), the
 * conversation list with unread counts, pinned sessions and the server-side session list. It also
 * keeps chat rooms with their members and history. At most one client is online per account; a
 * second login of the same account kicks the first client out.
 */
public final class Server {
    /** Failure codes handed to RequestCallback.onFailed. */
    static final int OK = 200;
    static final int BAD_LOGIN = 302;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;
    static final int TIMEOUT = 408;
    static final int BAD_PARAM = 414;
    static final int UNREACHABLE = 415;
    static final int NO_TEAM = 803;
    static final int NOT_LOGGED_IN = 1000;
    static final int NOT_IN_ROOM = 13002;

    private static final Server INSTANCE = new Server();

    private static final class Account {
        final List<MessageImpl> local = new ArrayList<>();
        final List<MessageImpl> roaming = new ArrayList<>();
        final Map<String, RecentContactImpl> recents = new LinkedHashMap<>();
        final Map<String, StickTopSessionInfo> stickTop = new LinkedHashMap<>();
        final Map<String, RecentSession> serverSessions = new LinkedHashMap<>();
        /** Received messages that still count as unread. */
        final Set<String> unread = new HashSet<>();
        /** Time of the last local clear per session; history pulled with persistClear skips older messages. */
        final Map<String, Long> clearedAt = new HashMap<>();
    }

    private static final class Room {
        final String id;
        final Map<ClientCore, String> members = new LinkedHashMap<>();
        final List<ChatRoomMessageImpl> history = new ArrayList<>();

        Room(String id) {
            this.id = id;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, ClientCore> online = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private volatile BiPredicate<String, String> tokenChecker;
    private long lastTime;
    private long lastServerId;
    private long lastSeq;
    private int anonymous;

    private Server() {
    }

    static Server get() {
        return INSTANCE;
    }

    /**
     * Decides whether an account may log in (or enter a chat room on its own) with a token.
     * Null, the default, accepts any non-empty account and token.
     */
    public static void setTokenChecker(BiPredicate<String, String> checker) {
        INSTANCE.tokenChecker = checker;
    }

    /** Forgets all accounts, messages and rooms and logs every client out. Meant for tests. */
    public static void reset() {
        List<ClientCore> clients;
        synchronized (INSTANCE) {
            clients = new ArrayList<>(INSTANCE.online.values());
            INSTANCE.online.clear();
            INSTANCE.accounts.clear();
            INSTANCE.rooms.clear();
            INSTANCE.tokenChecker = null;
        }
        for (ClientCore c : clients) {
            c.rooms.clear();
            c.account = null;
            c.setStatus(StatusCode.UNLOGIN);
        }
    }

    // ---- accounts and login ----

    synchronized int login(ClientCore client, LoginInfo info) {
        if (info == null || empty(info.getAccount()) || empty(info.getToken())) {
            return BAD_LOGIN;
        }
        BiPredicate<String, String> checker = tokenChecker;
        if (checker != null && !checker.test(info.getAccount(), info.getToken())) {
            return BAD_LOGIN;
        }
        if (client.account != null && !client.account.equals(info.getAccount())) {
            logout(client);
        }
        ClientCore previous = online.put(info.getAccount(), client);
        account(info.getAccount());
        client.account = info.getAccount();
        if (previous != null && previous != client) {
            leaveAllRooms(previous);
            previous.account = null;
            previous.setStatus(StatusCode.KICKOUT);
        }
        return OK;
    }

    synchronized void logout(ClientCore client) {
        leaveAllRooms(client);
        if (client.account != null) {
            online.remove(client.account, client);
        }
    }

    synchronized boolean checkToken(String account, String token) {
        BiPredicate<String, String> checker = tokenChecker;
        return checker == null || checker.test(account, token);
    }

    private Account account(String id) {
        return accounts.computeIfAbsent(id, k -> new Account());
    }

    private Account mine(ClientCore client) {
        String id = client.account;
        return id == null ? null : account(id);
    }

    // ---- sending ----

    /** Sends a P2P message from the client; returns OK or a failure code. */
    synchronized int sendP2P(ClientCore from, MessageImpl msg) {
        if (from.account == null || from.status != StatusCode.LOGINED) {
            return TIMEOUT;
        }
        // Team and super-team messages are refused with NO_TEAM in this stub, unlike the NetEase
        // service, which delivers them to the team's members.
        if (msg.sessionType == SessionTypeEnum.Team || msg.sessionType == SessionTypeEnum.SUPER_TEAM) {
            return NO_TEAM;
        }
        if (empty(msg.sessionId)) {
            return BAD_PARAM;
        }
        Account me = account(from.account);
        msg.fromAccount = from.account;
        msg.direct = MsgDirectionEnum.Out;
        msg.time = now();
        msg.serverId = ++lastServerId;
        msg.status = MsgStatusEnum.success;
        if (msg.attachment instanceof FileAttachment) {
            FileAttachment file = (FileAttachment) msg.attachment;
            long size = file.getPath() == null ? 0 : new File(file.getPath()).length();
            // The stub uploads nothing and sets the attachment URL to the local file's file: URI,
            // unlike the NetEase service, which uploads the file and hands back a download URL on
            // its servers.
            if (empty(file.getUrl()) && file.getPath() != null) {
                file.setUrl(new File(file.getPath()).toURI().toString());
            }
            msg.attachStatus = com.netease.nimlib.sdk.msg.constant.AttachStatusEnum.transferred;
            from.hub.emit(Hub.PROGRESS, new AttachmentProgress(msg.uuid, size, size));
        }
        MessageImpl own = msg.copy();
        put(me.local, own);
        put(me.roaming, own.copy());
        RecentContactImpl myRecent = recent(me, msg.sessionId, msg.sessionType, true);
        myRecent.setLast(own);
        touchServerSession(me, msg.sessionId, msg.sessionType, own);
        from.hub.emit(Hub.MSG_STATUS, msg);
        from.hub.emit(Hub.RECENT, list(myRecent.copy()));

        if (!msg.sessionId.equals(from.account)) {
            Account peer = account(msg.sessionId);
            MessageImpl in = msg.copyForReceiver(from.account);
            put(peer.local, in);
            put(peer.roaming, in.copy());
            RecentContactImpl theirs = recent(peer, from.account, msg.sessionType, true);
            theirs.setLast(in);
            if (msg.config == null || msg.config.enableUnreadCount) {
                theirs.unreadCount++;
                peer.unread.add(in.uuid);
            }
            touchServerSession(peer, from.account, msg.sessionType, in);
            ClientCore receiver = online.get(msg.sessionId);
            if (receiver != null) {
                receiver.record(in.copy());
                receiver.hub.emit(Hub.RECEIVE, list(in.copy()));
                receiver.hub.emit(Hub.RECENT, list(theirs.copy()));
            }
        }
        return OK;
    }

    /** The reader tells the sender of the session that messages up to message's time were read. */
    synchronized int receipt(ClientCore reader, String sessionId, IMMessage message) {
        if (reader.account == null) {
            return NOT_LOGGED_IN;
        }
        Account sender = accounts.get(sessionId);
        if (sender == null) {
            return NOT_FOUND;
        }
        long upTo = message.getTime();
        for (List<MessageImpl> store : Arrays.asList(sender.local, sender.roaming)) {
            for (MessageImpl m : store) {
                if (inSession(m, reader.account, SessionTypeEnum.P2P) && m.direct == MsgDirectionEnum.Out
                        && m.time <= upTo) {
                    m.remoteRead = true;
                }
            }
        }
        ClientCore client = online.get(sessionId);
        if (client != null) {
            client.hub.emit(Hub.RECEIPT, list(new MessageReceipt(reader.account, upTo)));
        }
        return OK;
    }

    /** Withdraws a message the client sent, on both sides. */
    synchronized int revoke(ClientCore from, IMMessage message) {
        Account me = mine(from);
        if (me == null) {
            return NOT_LOGGED_IN;
        }
        String uuid = message.getUuid();
        MessageImpl own = find(me.local, uuid);
        if (own == null) {
            own = find(me.roaming, uuid);
        }
        if (own == null) {
            return NOT_FOUND;
        }
        // Only outgoing P2P messages can be revoked in this stub, and there is no time limit;
        // revoking a team message gives FORBIDDEN, unlike the NetEase service, which also revokes
        // team messages.
        if (own.direct != MsgDirectionEnum.Out || own.sessionType != SessionTypeEnum.P2P) {
            return FORBIDDEN;
        }
        remove(me.local, uuid);
        remove(me.roaming, uuid);
        refreshLast(me, own.sessionId, own.sessionType);

        Account peer = accounts.get(own.sessionId);
        if (peer != null && !own.sessionId.equals(from.account)) {
            MessageImpl theirs = remove(peer.local, uuid);
            MessageImpl roamed = remove(peer.roaming, uuid);
            if (theirs == null) {
                theirs = roamed;
            }
            ClientCore receiver = online.get(own.sessionId);
            ClientCore optionsOf = receiver != null ? receiver : ClientCore.main();
            RecentContactImpl recent = recent(peer, from.account, SessionTypeEnum.P2P, false);
            boolean wasUnread = peer.unread.remove(uuid);
            if (recent != null && wasUnread && recent.unreadCount > 0 && optionsOf.options != null
                    && optionsOf.options.shouldConsiderRevokedMessageUnreadCount) {
                recent.unreadCount--;
            }
            refreshLast(peer, from.account, SessionTypeEnum.P2P);
            if (receiver != null && theirs != null) {
                receiver.hub.emit(Hub.REVOKE, new RevokeMsgNotification(theirs.copy(), from.account,
                        RevokeType.P2P_DELETE_MSG, null));
                if (recent != null) {
                    receiver.hub.emit(Hub.RECENT, list(recent.copy()));
                }
            }
        }
        return OK;
    }

    /** Delivers an app-defined notification from one account to another, if that one is online. */
    synchronized void customNotification(String from, String to, String content) {
        // A notification for an account that is not online is dropped here, unlike the NetEase
        // service, which can keep it for later delivery when the sender has not limited it to
        // online users.
        ClientCore client = online.get(to);
        if (client != null) {
            client.hub.emit(Hub.CUSTOM, new CustomNotification(from, SessionTypeEnum.P2P, from, content, now()));
        }
    }

    // ---- local store ----

    synchronized int saveLocal(ClientCore client, MessageImpl msg, boolean notify, long time) {
        Account me = mine(client);
        if (me == null) {
            return NOT_LOGGED_IN;
        }
        msg.time = time;
        if (msg.fromAccount == null) {
            msg.fromAccount = client.account;
        }
        MessageImpl stored = msg.copy();
        put(me.local, stored);
        RecentContactImpl recent = recent(me, msg.sessionId, msg.sessionType, true);
        if (recent.getRecentMessageId() == null || recent.getTime() <= stored.time) {
            recent.setLast(stored);
        }
        if (notify) {
            client.hub.emit(Hub.RECEIVE, list(stored.copy()));
            client.hub.emit(Hub.RECENT, list(recent.copy()));
        }
        return OK;
    }

    synchronized void deleteLocal(ClientCore client, String uuid) {
        Account me = mine(client);
        if (me != null) {
            remove(me.local, uuid);
        }
    }

    synchronized int deleteSelf(ClientCore client, String uuid) {
        Account me = mine(client);
        if (me == null) {
            return NOT_LOGGED_IN;
        }
        MessageImpl a = remove(me.local, uuid);
        MessageImpl b = remove(me.roaming, uuid);
        return a != null || b != null ? OK : NOT_FOUND;
    }

    /** Writes the client's message over the stored copy; status only when statusOnly. */
    synchronized void update(ClientCore client, MessageImpl msg, boolean statusOnly) {
        Account me = mine(client);
        MessageImpl stored = me == null ? null : find(me.local, msg.uuid);
        if (stored == null) {
            return;
        }
        if (statusOnly) {
            stored.status = msg.status;
            stored.attachStatus = msg.attachStatus;
        } else {
            stored.copyFieldsFrom(msg);
        }
        RecentContactImpl recent = recent(me, stored.sessionId, stored.sessionType, false);
        if (recent != null && stored.uuid.equals(recent.getRecentMessageId())) {
            recent.setLast(stored);
        }
    }

    synchronized List<IMMessage> byUuid(ClientCore client, List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        Account me = mine(client);
        if (me == null || uuids == null) {
            return result;
        }
        for (String uuid : uuids) {
            MessageImpl m = find(me.local, uuid);
            if (m != null) {
                result.add(m.copy());
            }
        }
        return result;
    }

    synchronized IMMessage lastMessage(ClientCore client, String sessionId, SessionTypeEnum type) {
        Account me = mine(client);
        if (me == null) {
            return null;
        }
        MessageImpl last = newest(me.local, sessionId, type);
        return last == null ? null : last.copy();
    }

    /** Local messages next to the anchor, see page. */
    synchronized List<IMMessage> queryLocal(ClientCore client, IMMessage anchor, long toTime,
                                            QueryDirectionEnum direction, int limit) {
        Account me = mine(client);
        return me == null ? new ArrayList<>() : page(me.local, anchor, toTime, direction, limit, null, Long.MIN_VALUE);
    }

    /** Server history next to the anchor, see page; persist copies it into the local store. */
    synchronized List<IMMessage> pullRemote(ClientCore client, IMMessage anchor, long toTime,
                                            QueryDirectionEnum direction, int limit, MsgTypeEnum[] types,
                                            boolean persist, boolean persistClear) {
        Account me = mine(client);
        if (me == null) {
            return new ArrayList<>();
        }
        long clearedAt = Long.MIN_VALUE;
        if (persistClear) {
            Long at = me.clearedAt.get(key(anchor.getSessionId(), anchor.getSessionType()));
            clearedAt = at == null ? Long.MIN_VALUE : at;
        }
        List<IMMessage> result = page(me.roaming, anchor, toTime, direction, limit, types, clearedAt);
        if (persist) {
            for (IMMessage m : result) {
                put(me.local, ((MessageImpl) m).copy());
            }
        }
        return result;
    }

    synchronized void clearLocalHistory(ClientCore client, String sessionId, SessionTypeEnum type) {
        Account me = mine(client);
        if (me != null) {
            me.local.removeIf(m -> inSession(m, sessionId, type));
            me.clearedAt.put(key(sessionId, type), now());
        }
    }

    synchronized void clearServerHistory(ClientCore client, String sessionId, SessionTypeEnum type) {
        Account me = mine(client);
        if (me != null) {
            me.roaming.removeIf(m -> inSession(m, sessionId, type));
        }
    }

    // ---- conversation list ----

    synchronized List<RecentContact> recents(ClientCore client, int limit) {
        List<RecentContact> result = new ArrayList<>();
        Account me = mine(client);
        if (me == null) {
            return result;
        }
        List<RecentContactImpl> all = new ArrayList<>(me.recents.values());
        all.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        for (RecentContactImpl r : all) {
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            result.add(r.copy());
        }
        return result;
    }

    synchronized RecentContact recent(ClientCore client, String sessionId, SessionTypeEnum type) {
        Account me = mine(client);
        RecentContactImpl r = me == null ? null : recent(me, sessionId, type, false);
        return r == null ? null : r.copy();
    }

    synchronized void updateRecentByMessage(ClientCore client, MessageImpl msg, boolean notify) {
        Account me = mine(client);
        if (me == null) {
            return;
        }
        RecentContactImpl r = recent(me, msg.sessionId, msg.sessionType, true);
        r.setLast(msg);
        if (notify) {
            client.hub.emit(Hub.RECENT, list(r.copy()));
        }
    }

    synchronized void updateRecent(ClientCore client, RecentContact contact) {
        Account me = mine(client);
        if (me == null || contact == null) {
            return;
        }
        RecentContactImpl r = recent(me, contact.getContactId(), contact.getSessionType(), true);
        Map<String, Object> ext = contact.getExtension();
        r.setExtension(ext == null ? null : new HashMap<>(ext));
    }

    synchronized RecentContact createEmptyRecent(ClientCore client, String sessionId, SessionTypeEnum type,
                                                 long time, boolean save) {
        Account me = mine(client);
        RecentContactImpl fresh = new RecentContactImpl(sessionId, type);
        fresh.setTime(time);
        if (me == null) {
            return fresh;
        }
        RecentContactImpl old = recent(me, sessionId, type, false);
        if (old != null) {
            fresh.setExtension(old.getExtension());
        }
        if (save) {
            me.recents.put(key(sessionId, type), fresh);
            me.unread.removeIf(uuid -> isInSession(me, uuid, sessionId, type));
        }
        return fresh.copy();
    }

    synchronized void deleteRecent(ClientCore client, String sessionId, SessionTypeEnum type) {
        Account me = mine(client);
        if (me == null) {
            return;
        }
        RecentContactImpl removed = me.recents.remove(key(sessionId, type));
        if (removed != null) {
            me.unread.removeIf(uuid -> isInSession(me, uuid, sessionId, type));
            client.hub.emit(Hub.RECENT_DELETED, removed.copy());
        }
    }

    synchronized void clearUnread(ClientCore client, String sessionId, SessionTypeEnum type) {
        Account me = mine(client);
        RecentContactImpl r = me == null ? null : recent(me, sessionId, type, false);
        if (r == null) {
            return;
        }
        me.unread.removeIf(uuid -> isInSession(me, uuid, sessionId, type));
        if (r.unreadCount != 0) {
            r.unreadCount = 0;
            client.hub.emit(Hub.RECENT, list(r.copy()));
        }
    }

    synchronized void clearAllUnread(ClientCore client) {
        Account me = mine(client);
        if (me == null) {
            return;
        }
        me.unread.clear();
        ArrayList<RecentContact> changed = new ArrayList<>();
        for (RecentContactImpl r : me.recents.values()) {
            if (r.unreadCount != 0) {
                r.unreadCount = 0;
                changed.add(r.copy());
            }
        }
        if (!changed.isEmpty()) {
            client.hub.emit(Hub.RECENT, changed);
        }
    }

    synchronized int totalUnread(ClientCore client) {
        Account me = mine(client);
        int total = 0;
        if (me != null) {
            for (RecentContactImpl r : me.recents.values()) {
                total += r.unreadCount;
            }
        }
        return total;
    }

    synchronized void deleteServerSessions(ClientCore client, String[] ids) {
        Account me = mine(client);
        if (me != null && ids != null) {
            for (String id : ids) {
                me.serverSessions.remove(id);
            }
        }
    }

    synchronized RecentSessionList serverSessions(ClientCore client, long minTime, long maxTime, boolean withLast,
                                                  int limit) {
        Account me = mine(client);
        List<RecentSession> matching = new ArrayList<>();
        if (me != null) {
            for (RecentSession s : me.serverSessions.values()) {
                if (s.getUpdateTime() >= minTime && (maxTime <= 0 || s.getUpdateTime() <= maxTime)) {
                    matching.add(s);
                }
            }
        }
        matching.sort((a, b) -> Long.compare(b.getUpdateTime(), a.getUpdateTime()));
        boolean more = limit > 0 && matching.size() > limit;
        List<RecentSession> page = new ArrayList<>();
        for (RecentSession s : more ? matching.subList(0, limit) : matching) {
            page.add(withLast ? s : new RecentSession(s.getSessionId(), s.getUpdateTime(), null));
        }
        return new RecentSessionList(more, page);
    }

    synchronized StickTopSessionInfo addStickTop(ClientCore client, String sessionId, SessionTypeEnum type, String ext) {
        Account me = mine(client);
        if (me == null) {
            return null;
        }
        StickTopSessionInfo info = new StickTopSessionInfo(sessionId, type, ext, now());
        me.stickTop.put(key(sessionId, type), info);
        return info;
    }

    synchronized boolean removeStickTop(ClientCore client, String sessionId, SessionTypeEnum type) {
        Account me = mine(client);
        return me != null && me.stickTop.remove(key(sessionId, type)) != null;
    }

    synchronized List<StickTopSessionInfo> stickTops(ClientCore client) {
        Account me = mine(client);
        return me == null ? new ArrayList<>() : new ArrayList<>(me.stickTop.values());
    }

    // ---- chat rooms ----

    synchronized String anonymousAccount() {
        return "anonymous_" + (++anonymous);
    }

    synchronized EnterChatRoomResultData enterRoom(ClientCore client, String roomId, String account) {
        Room room = rooms.computeIfAbsent(roomId, Room::new);
        String previous = room.members.put(client, account);
        client.rooms.add(roomId);
        if (previous == null) {
            roomNotification(room, NotificationType.ChatRoomMemberIn, account, client);
        }
        return new EnterChatRoomResultData(roomId, account);
    }

    synchronized void exitRoom(ClientCore client, String roomId) {
        Room room = rooms.get(roomId);
        client.rooms.remove(roomId);
        String account = room == null ? null : room.members.remove(client);
        if (account != null) {
            roomNotification(room, NotificationType.ChatRoomMemberExit, account, client);
        }
    }

    private void leaveAllRooms(ClientCore client) {
        for (String roomId : new ArrayList<>(client.rooms)) {
            exitRoom(client, roomId);
        }
    }

    synchronized int sendRoom(ClientCore from, ChatRoomMessageImpl msg) {
        Room room = rooms.get(msg.sessionId);
        String account = room == null ? null : room.members.get(from);
        if (account == null) {
            return NOT_IN_ROOM;
        }
        msg.fromAccount = account;
        msg.direct = MsgDirectionEnum.Out;
        msg.time = now();
        msg.serverId = ++lastServerId;
        msg.status = MsgStatusEnum.success;
        ChatRoomMessageImpl stored = msg.copy();
        stored.localExtension = null;
        room.history.add(stored);
        deliverToRoom(room, stored, from);
        return OK;
    }

    /** Room history before (QUERY_OLD, newest first) or after (QUERY_NEW, oldest first) time. */
    synchronized List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage> pullRoom(
            ClientCore client, String roomId, long time, int limit, QueryDirectionEnum direction, MsgTypeEnum[] types) {
        List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage> result = new ArrayList<>();
        Room room = rooms.get(roomId);
        if (room == null) {
            return result;
        }
        String me = room.members.get(client);
        boolean old = direction != QueryDirectionEnum.QUERY_NEW;
        long bound = time <= 0 && old ? Long.MAX_VALUE : time;
        List<ChatRoomMessageImpl> history = new ArrayList<>(room.history);
        if (old) {
            Collections.reverse(history);
        }
        List<MsgTypeEnum> wanted = types == null ? null : Arrays.asList(types);
        for (ChatRoomMessageImpl m : history) {
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            boolean inRange = old ? m.time < bound : m.time > bound;
            if (inRange && (wanted == null || wanted.contains(m.msgType))) {
                result.add(viewFor(m, me));
            }
        }
        return result;
    }

    private void roomNotification(Room room, NotificationType type, String account, ClientCore actor) {
        ChatRoomMessageImpl n = new ChatRoomMessageImpl(room.id, MsgTypeEnum.notification);
        n.setAttachment(new ChatRoomNotificationAttachment(type, account));
        n.fromAccount = account;
        n.time = now();
        n.serverId = ++lastServerId;
        n.status = MsgStatusEnum.success;
        room.history.add(n);
        deliverToRoom(room, n, actor);
    }

    private void deliverToRoom(Room room, ChatRoomMessageImpl msg, ClientCore except) {
        for (Map.Entry<ClientCore, String> member : room.members.entrySet()) {
            if (member.getKey() == except) {
                continue;
            }
            ChatRoomMessageImpl view = viewFor(msg, member.getValue());
            member.getKey().record(view);
            member.getKey().hub.emit(Hub.ROOM_RECEIVE, list(view));
        }
    }

    private static ChatRoomMessageImpl viewFor(ChatRoomMessageImpl m, String account) {
        ChatRoomMessageImpl view = m.copy();
        view.direct = account != null && account.equals(m.fromAccount) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        return view;
    }

    // ---- helpers ----

    private long now() {
        long t = System.currentTimeMillis();
        if (t <= lastTime) {
            t = lastTime + 1;
        }
        lastTime = t;
        return t;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type + "|" + sessionId;
    }

    private static String serverKey(String sessionId, SessionTypeEnum type) {
        String prefix = type == SessionTypeEnum.Team ? "team" : type == SessionTypeEnum.SUPER_TEAM ? "super_team" : "p2p";
        return prefix + "|" + sessionId;
    }

    private static <T> ArrayList<T> list(T item) {
        ArrayList<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    private static boolean inSession(MessageImpl m, String sessionId, SessionTypeEnum type) {
        return m.sessionType == type && m.sessionId != null && m.sessionId.equals(sessionId);
    }

    private static boolean isInSession(Account a, String uuid, String sessionId, SessionTypeEnum type) {
        MessageImpl m = find(a.local, uuid);
        if (m == null) {
            m = find(a.roaming, uuid);
        }
        return m == null || inSession(m, sessionId, type);
    }

    private RecentContactImpl recent(Account a, String sessionId, SessionTypeEnum type, boolean create) {
        String k = key(sessionId, type);
        RecentContactImpl r = a.recents.get(k);
        if (r == null && create) {
            r = new RecentContactImpl(sessionId, type);
            a.recents.put(k, r);
        }
        return r;
    }

    /** After a removal, the newest remaining local message becomes the entry's last message. */
    private void refreshLast(Account a, String sessionId, SessionTypeEnum type) {
        RecentContactImpl r = recent(a, sessionId, type, false);
        if (r == null) {
            return;
        }
        MessageImpl newest = newest(a.local, sessionId, type);
        if (newest != null) {
            r.setLast(newest);
        } else {
            r.clearLast();
        }
    }

    private void touchServerSession(Account a, String sessionId, SessionTypeEnum type, MessageImpl last) {
        String k = serverKey(sessionId, type);
        a.serverSessions.put(k, new RecentSession(k, last.time, last.copy()));
    }

    private static MessageImpl newest(List<MessageImpl> store, String sessionId, SessionTypeEnum type) {
        for (int i = store.size() - 1; i >= 0; i--) {
            if (inSession(store.get(i), sessionId, type)) {
                return store.get(i);
            }
        }
        return null;
    }

    /** Keeps the store sorted by time, later inserts after earlier ones of the same time. */
    private void put(List<MessageImpl> store, MessageImpl m) {
        remove(store, m.uuid);
        m.seq = ++lastSeq;
        int i = store.size();
        while (i > 0 && store.get(i - 1).time > m.time) {
            i--;
        }
        store.add(i, m);
    }

    private static MessageImpl find(List<MessageImpl> store, String uuid) {
        if (empty(uuid)) {
            return null;
        }
        for (MessageImpl m : store) {
            if (uuid.equals(m.uuid)) {
                return m;
            }
        }
        return null;
    }

    private static MessageImpl remove(List<MessageImpl> store, String uuid) {
        MessageImpl m = find(store, uuid);
        if (m != null) {
            store.remove(m);
        }
        return m;
    }

    /**
     * Up to limit messages of the anchor's session, in one direction from the anchor. An anchor
     * time of 0 means "from now" when going to older messages. toTime, when above 0, bounds the
     * other end. Older messages come newest first, newer ones oldest first. Messages at or before
     * notBefore are left out.
     */
    private static List<IMMessage> page(List<MessageImpl> store, IMMessage anchor, long toTime,
                                        QueryDirectionEnum direction, int limit, MsgTypeEnum[] types,
                                        long notBefore) {
        List<IMMessage> result = new ArrayList<>();
        if (anchor == null) {
            return result;
        }
        boolean old = direction != QueryDirectionEnum.QUERY_NEW;
        String sessionId = anchor.getSessionId();
        SessionTypeEnum type = anchor.getSessionType();
        MessageImpl stored = find(store, anchor.getUuid());
        long anchorTime = stored != null ? stored.time : anchor.getTime();
        long anchorSeq = stored != null ? stored.seq : (old ? Long.MIN_VALUE : Long.MAX_VALUE);
        if (anchorTime <= 0 && old) {
            anchorTime = Long.MAX_VALUE;
        }
        List<MsgTypeEnum> wanted = types == null ? null : Arrays.asList(types);
        int n = store.size();
        for (int k = 0; k < n; k++) {
            MessageImpl m = store.get(old ? n - 1 - k : k);
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            if (!inSession(m, sessionId, type) || m.time <= notBefore) {
                continue;
            }
            boolean beyond = old
                    ? m.time < anchorTime || (m.time == anchorTime && m.seq < anchorSeq)
                    : m.time > anchorTime || (m.time == anchorTime && m.seq > anchorSeq);
            boolean withinTo = toTime <= 0 || (old ? m.time >= toTime : m.time <= toTime);
            if (beyond && withinTo && (wanted == null || wanted.contains(m.msgType))) {
                result.add(m.copy());
            }
        }
        return result;
    }
}

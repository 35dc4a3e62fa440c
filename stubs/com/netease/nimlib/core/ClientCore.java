// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import android.content.Context;

import com.netease.nimlib.sdk.ModeCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.auth.model.DatabaseStatus;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One client of the in-memory server: its login state, its observers and its services. NIMClient
 * is the main client; PeerClient makes more of them for tests.
 */
final class ClientCore {
    private static final ClientCore MAIN = new ClientCore(false);

    final boolean peer;
    final Hub hub = new Hub();
    final Set<String> rooms = ConcurrentHashMap.newKeySet();
    volatile String account;
    volatile StatusCode status = StatusCode.UNLOGIN;
    volatile Context context;
    volatile SDKOptions options;
    volatile boolean initialized;
    private final List<IMMessage> inbox = new CopyOnWriteArrayList<>();
    private final Object[] services;

    ClientCore(boolean peer) {
        this.peer = peer;
        this.services = new Object[]{
                new MsgServiceImpl(this),
                new AuthServiceImpl(this),
                new ChatRoomServiceImpl(this),
                new Observers.Msg(hub),
                new Observers.Auth(hub),
                new Observers.Room(hub),
                new Observers.Lifecycle(this),
                new Observers.Teams(hub),
        };
    }

    static ClientCore main() {
        return MAIN;
    }

    /** The service object implementing the interface, or null for an unknown interface. */
    <T> T getService(Class<T> type) {
        for (Object service : services) {
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        return null;
    }

    void config(Context ctx, LoginInfo info, SDKOptions sdkOptions) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        options = sdkOptions;
        if (info != null && info.getAccount() != null && !info.getAccount().isEmpty()) {
            Future<LoginInfo> f = new Future<>();
            Main.background(() -> login(info, f));
        }
    }

    void initSDK() {
        initialized = true;
        hub.emit(Hub.INIT, Boolean.TRUE);
    }

    ModeCode mode() {
        if (status == StatusCode.LOGINED) {
            return ModeCode.IM;
        }
        return rooms.isEmpty() ? ModeCode.INIT : ModeCode.INDEPENDENT;
    }

    void setStatus(StatusCode newStatus) {
        status = newStatus;
        hub.emit(Hub.ONLINE, newStatus);
    }

    /** Runs a login on the calling thread and completes f; an aborted f undoes the login. */
    void login(LoginInfo info, Future<LoginInfo> f) {
        if (f.isAborted()) {
            return;
        }
        setStatus(StatusCode.CONNECTING);
        setStatus(StatusCode.LOGINING);
        int code = Server.get().login(this, info);
        if (code != Server.OK) {
            setStatus(StatusCode.UNLOGIN);
            f.fail(code);
            return;
        }
        if (f.isAborted()) {
            logout();
            return;
        }
        setStatus(StatusCode.SYNCING);
        hub.emit(Hub.SYNC, LoginSyncStatus.BEGIN_SYNC);
        hub.emit(Hub.DATABASE, new DatabaseStatus(true, info.getAccount()));
        setStatus(StatusCode.LOGINED);
        hub.emit(Hub.SYNC, LoginSyncStatus.SYNC_COMPLETED);
        f.succeed(info);
    }

    void logout() {
        String old = account;
        Server.get().logout(this);
        account = null;
        if (status != StatusCode.UNLOGIN) {
            setStatus(StatusCode.UNLOGIN);
        }
        if (old != null) {
            hub.emit(Hub.DATABASE, new DatabaseStatus(false, old));
        }
    }

    /** Peers remember what reached them, so tests can read it without running the main looper. */
    void record(IMMessage message) {
        if (peer) {
            inbox.add(message);
        }
    }

    List<IMMessage> inbox() {
        return new ArrayList<>(inbox);
    }
}

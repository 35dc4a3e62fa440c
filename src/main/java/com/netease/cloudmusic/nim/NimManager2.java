/*
 * Keeps one process-wide bridge between the IM SDK and client callbacks registered by pid. Each
 * result is packed into a NimTransObj and fanned out through dispatchResult or straight to the
 * callbacks. The constructor starts a worker thread for login and token work and then initializes
 * the SDK on the main thread with a set of observers. enterRoom picks one of two paths. Play-mode
 * rooms fetch an alone token through AloneTokenTask, and other rooms log in through LoginTask.
 * Both paths end in enterRoomInternal, realEnterRoom and EnterRoomCallback. Removing the last
 * client callback logs out.
 */
package com.netease.cloudmusic.nim;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.network.retrofit.ApiResult;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ModeCode;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomIndependentCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.play.nim.aidl.NimNotification;
import com.netease.play.nim.aidl.NimRevokeMsgNotification;
import com.netease.play.nim.aidl.NimTransObj;

import app.AppContext;
import app.ServiceFacade;
import com.netease.play.nim.aidl.INimTransCallback;
import app.log2.DebugLog;
import app.network.error.LibraryException;
import app.util4.CrashLogUtils;
import app.util4.ObjectStrings;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Public entry points switch to the main thread by re-posting themselves. LoginTask,
 * AloneTokenTask, login retries, enter retries and the login timeout run on the worker handler.
 */
class NimManager2 {

    /**
     * The JVM builds the instance on first use of this holder, and class initialization guarantees
     * that happens once even when several threads call getInstance together.
     */
    private static class NimManagerHolder {
        private static final NimManager2 instance = new NimManager2();

        static NimManager2 get() {
            return NimManagerHolder.instance;
        }
    }

    static NimManager2 getInstance() {
        return NimManagerHolder.get();
    }

    /**
     * Started in the constructor; its looper backs workerHandler.
     */
    private HandlerThread loginThread = new HandlerThread("loginNim");
    private Handler workerHandler;
    private Handler mainHandler;
    /**
     * Room ids pushed by EnterRoomCallback on each successful enter and removed by exitRoom. A
     * room entered twice appears twice, and Stack.remove drops only the first match, so isInRoom
     * can stay true after one exit.
     */
    private Stack<String> roomStack;
    /**
     * Middle token shared by both login paths. LoginTask and AloneTokenTask each null it before
     * fetching and then overwrite it. getAccId, getTokenString, isUserChanged and
     * enterRoomInternal all read whichever value was written last.
     */
    private MiddleToken token = null;
    /**
     * Last request handed to enterRoom, set before the thread switch and cleared by exitRoom.
     */
    private NimTransObj pendingObj = null;
    /**
     * Pending enter request; realEnterRoom aborts it before starting another, so at most one enter
     * is in flight from here.
     */
    private AbortableFuture<EnterChatRoomResultData> enterFuture;

    /**
     * Throws when called outside the main process. It must run on the main thread, and the
     * constructor posts it there when needed. Each observer field below is registered with the
     * register flag true.
     */
    @MainThread
    private void initSdk() {
        if (!AppContext.getInstance().isMainProcess()) {
            throw new IllegalStateException("cannot access NimManager outside main process");
        }
        DebugLog.logDebug("nimTag", "initNimSDK");
        NIMClient.initSDK();
        //开启监听
        //接收消息
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomMsgObserver, true);
        //聊天室状态变化
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
        //私聊消息
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(p2pMsgObserver, true);
        //自定义系统消息
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotifyObserver, true);
        //撤回消息成功后动作
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeMsgObserver, true);
        //会话列表
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
        //消息状态
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgStatusObserver, true);
    }

    /**
     * Sends a dev BI event under nimBi with os read as alternating keys and values, and mirrors it
     * to the debug log. Both are skipped when no IStatistic service is available.
     */
    private void logBi(Object... os) {
        IStatistic s = ServiceFacade.getService(IStatistic.class);
        if (s != null) {
            s.logDevBI("nimBi", os);
            DebugLog.logDebug("nimBilogcat", NimLoginConfig.serializeArrays(os));
        }
    }

    private void logJson(String target, JSONObject o) {
        IStatistic s = ServiceFacade.getService(IStatistic.class);
        if (s != null) {
            s.logJSON(target, o);
        }
    }

    /**
     * Hops to the main thread first. If isUserChanged logs the user out, it re-posts itself so the
     * next pass sees the new state. When not LOGINED it reuses or creates the single LoginTask,
     * queues the callback and posts the task only when no attempt is running, so concurrent
     * callers share one attempt. When already LOGINED the callback is answered true at once on
     * this thread. A reused task keeps the bizType it was created with, so a later caller's
     * bizType only reaches isUserChanged.
     */
    private void loginNim(final EnterCallback callback, final int bizType) {
        if (isNotMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loginNim(callback, bizType);
                }
            });
            return;
        }
        DebugLog.logDebug("nimTag", "call loginNim. ");
        if (isUserChanged(bizType)) {
            logBi("step", "user Changed");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loginNim(callback, bizType);
                }
            });
            return;
        }
        logBi(
                "step", "loginNim",
                "status", NIMClient.getStatus().getValue(),
                "loginTask", loginTask != null ? loginTask.isLoggingIn() : "notExist"
        );
        DebugLog.logDebug("nimTag", "login status: " + NIMClient.getStatus());
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            if (loginTask == null) {
                loginTask = new LoginTask(bizType);
            }
            // A null callback, as addCallbackInternal passes, still starts the login without
            // waiting for its result.
            if (callback != null) {
                loginTask.addCallback(callback);
            }
            // loggingIn guards against posting the task twice. loginTimeoutRunnable, finishLogin
            // and logout clear it, which lets a later call post the task again.
            if (!loginTask.isLoggingIn()) {
                workerHandler.post(loginTask);
            }
        } else {
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    /**
     * Returns an empty string when no token is held; used as the independent-mode account for play
     * rooms not yet joined.
     */
    public String getAccId() {
        if (token == null) {
            return "";
        }
        return token.getAccId();
    }

    public String getTokenString() {
        if (token == null) {
            return "";
        }
        return token.getToken();
    }

    /**
     * Client callbacks keyed by pid. It is a concurrent map because observers and SDK callbacks
     * iterate it while the main thread adds and removes entries. A second put for the same pid
     * replaces the first.
     */
    private Map<Integer, INimTransCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * Posted 20 s after a LoginTask run starts. It only clears loggingIn so a later loginNim can
     * post the task again. It neither aborts the login nor answers the queued callbacks.
     */
    private Runnable loginTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            logBi("step", "login_timeout");
            if (loginTask != null) {
                loginTask.loggingIn.set(false);
            }
        }
    };

    /**
     * Sends one batch of incoming room messages as request id 3, tagged with the session id of the
     * first message. A null or empty batch dispatches nothing.
     */
    private Observer<List<ChatRoomMessage>> chatRoomMsgObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            String roomId = null;
            if (messages != null && messages.size() > 0) {
                roomId = messages.get(0).getSessionId();
                for (int i = 0; i < messages.size(); i++) {
                    DebugLog.logMessage("NimManagerTag", "roomMsg: roomId:" + messages.get(i).getSessionId() + ", type:" + messages.get(i).getMsgType() + ", content:" + messages.get(i).getContent());

                }
            }

            if (roomId != null) {

                NimTransObj t = new NimTransObj();
                t.setSessionId(roomId);
                t.setRequestId(3);
                ArrayList<IMMessage> msgs = new ArrayList<>();
                msgs.addAll(messages);
                t.setMessages(msgs);
                t.setSessionId(roomId);
                dispatchResult(t);
            }

        }
    };
    /**
     * Sends each batch as request id 4 through dispatchResult; dispatchP2pMessages reuses it after
     * filtering out null and empty lists.
     */
    private Observer<List<IMMessage>> p2pMsgObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            NimTransObj t = new NimTransObj();
            t.setRequestId(4);
            t.setMessages((ArrayList) messages);
            dispatchResult(t);
            for (int i = 0; i < messages.size(); i++) {
                DebugLog.logMessage("NimManagerTag", "p2pMsg: " + "roomId:" + messages.get(i).getSessionId() + ", type:" + messages.get(i).getMsgType() + ", content: " + messages.get(i).getContent());
            }
        }
    };

    /**
     * Calls onNotification on every registered client. A RemoteException from one client is
     * printed and the loop moves on to the rest.
     */
    private Observer<CustomNotification> customNotifyObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            NimNotification nimNotification = new NimNotification();
            nimNotification.setNotification(customNotification);
            for (INimTransCallback callback : callbacks.values()) {
                try {
                    callback.onNotification(nimNotification);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Calls onRevokeNotification on every registered client; each client's RemoteException is
     * printed and skipped.
     */
    private Observer<RevokeMsgNotification> revokeMsgObserver = new Observer<RevokeMsgNotification>() {
        @Override
        public void onEvent(RevokeMsgNotification revokeMsgNotification) {
            NimRevokeMsgNotification nimNotification = new NimRevokeMsgNotification();
            nimNotification.setNotification(revokeMsgNotification);
            for (INimTransCallback callback : callbacks.values()) {
                try {
                    callback.onRevokeNotification(nimNotification);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Sends a copy of the contact list as request id 8 straight to each client, bypassing
     * dispatchResult. So there is no imstatus logging, and only RemoteException is caught per
     * client.
     */
    private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            NimTransObj o = new NimTransObj();
            o.setRequestId(8);
            o.setRecentContacts(new ArrayList<>(recentContacts));
            for (INimTransCallback callback : callbacks.values()) {
                try {
                    callback.onTransObj(o);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Sends the one changed message as request id 12 straight to each client, catching only
     * RemoteException per client.
     */
    private Observer<IMMessage> msgStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage imMessage) {
            NimTransObj o = new NimTransObj();
            o.setRequestId(12);
            o.addMessage(imMessage);
            for (INimTransCallback callback : callbacks.values()) {
                try {
                    callback.onTransObj(o);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Only logs the room status change; nothing reaches the clients.
     */
    private Observer<ChatRoomStatusChangeData> onlineStatusObserver = new Observer<ChatRoomStatusChangeData>() {
        private static final long serialVersionUID = 2666814820415190939L;

        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            logBi(
                    "step", "onlineStatusChange",
                    "roomId", chatRoomStatusChangeData.roomId,
                    "status", chatRoomStatusChangeData.status.getValue()
            );
        }
    };

    /**
     * One login attempt shared by every queued EnterCallback. run resets retries, marks loggingIn
     * and arms the timeout. checkAndLogin fetches a token and logs in, retrying through
     * retryLogin. finishLogin answers the queue and empties it.
     */
    private class LoginTask implements Runnable {

        /**
         * Volatile because the worker thread writes it and SDK callback threads null it.
         */
        private volatile AbortableFuture<LoginInfo> loginFuture;
        private AtomicBoolean loggingIn = new AtomicBoolean(false);
        /**
         * Reset to 0 by run and raised by retryLogin, so one run makes the first attempt plus up
         * to 5 retries.
         */
        private int retryCount;
        private final List<EnterCallback> callbacks = new ArrayList<>();
        private final int bizType;

        LoginTask(int bizType) {
            this.bizType = bizType;
        }

        /**
         * Clears loggingIn and the timeout before answering, so a callback that calls loginNim
         * again can start a fresh attempt. Callbacks run while holding the list lock, on whichever
         * thread finished the login.
         */
        private void finishLogin(boolean success) {

            loggingIn.set(false);
            NimManager2.this.setLoginTimeout(false);
            synchronized (callbacks) {
                for (EnterCallback c : callbacks) {
                    c.onResult(success);
                }
                callbacks.clear();
            }
        }

        /**
         * Status is checked before and after the blocking token fetch, because the client can
         * become LOGINED in between; the second check also marks the login cache. A null result
         * and a LibraryException both end as finishLogin(false), without retrying.
         */
        @WorkerThread
        private void checkAndLogin() {
            final MiddleToken token;//nim 中间token
            if (NIMClient.getStatus() == StatusCode.LOGINED) {//重复login
                logBi("target", "checkLoginStatusBeforeGettingToken", "status", NIMClient.getStatus().getValue());
                finishLogin(true);
                return;
            }

            // Cleared first so a failed fetch leaves null rather than the previous token for
            // isUserChanged and getAccId.
            NimManager2.this.token = null;
            try {
                ApiResult<MiddleToken> result = NimAloneRoomUtils.getToken(bizType);
                NimManager2.this.token = result == null ? null : result.getData();
            } catch (LibraryException e) {
                e.printStackTrace();
            }

            if (NimManager2.this.token == null) {
                logBi("target", "getNimToken", "result", "false");
                finishLogin(false);
                return;
            } else {
                token = NimManager2.this.token;
            }

            if (NIMClient.getStatus() == StatusCode.LOGINED) {
                logBi("target", "checkLoginStatusBeforeLogining", "result", NIMClient.getStatus().getValue());
                NimLoginCache.onLogined();
                finishLogin(true);
                return;
            }

            // Aborts a login request left over from an earlier attempt before starting a new one.
            if (loginFuture != null) {
                loginFuture.abort();
            }
            IStatistic sta = ServiceFacade.getService(IStatistic.class);
            sta.logDevBI("NimManager", "target", "getNimToken-autologin");
            realLogin(token);
        }

        /**
         * Starts the SDK login with the token's account and token. An IllegalStateException while
         * creating the request ends the attempt as failed with no retry. Success saves the
         * returned login info to the cache when there is one. Failure and exception both null the
         * future, try retryLogin, and report to the login monitor.
         */
        private void realLogin(final MiddleToken token) {

            String accId = token.getAccId();
            LoginInfo info = new LoginInfo(accId, token.getToken());
            logBi("step", "realLogin", "id", accId);
            try {
                loginFuture = NIMClient.getService(AuthService.class).login(info);
            } catch (IllegalStateException e) {
                logBi("step", "create AF failed.");
                finishLogin(false);
                return;
            }
            loginFuture.setCallback(new RequestCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    loginFuture = null;
                    // With a null loginInfo, the id logged comes from the session's user id, and
                    // nothing is cached.
                    String accid = loginInfo != null ? loginInfo.getAccount() : ServiceFacade.getService(ISession.class).getStrUserId();
                    logBi("step", "loginSuccess", "id", accid);
                    if (loginInfo != null) {
                        NimLoginCache.saveLoginInfo(loginInfo);
                        NimLoginCache.onLogined();
                    }
                    finishLogin(true);
                }

                @Override
                public void onFailed(int i) {
                    logBi("step", "loginFail", "id", token.getAccId(), "code", i, "retryCount", retryCount);
                    loginFuture = null;
                    if (!retryLogin(token)) {
                        finishLogin(false);
                    }
                    NimLoginMonitorKt.reportLoginFailure(i, bizType, "", false);
                }

                @Override
                public void onException(Throwable throwable) {
                    logBi("step", "loginException", "id", token.getAccId(), "exception", CrashLogUtils.buildErrorReport(throwable), "retryCount", retryCount);
                    loginFuture = null;
                    if (!retryLogin(token)) {
                        finishLogin(false);
                    }
                    NimLoginMonitorKt.reportLoginFailure(50000, bizType, throwable.getLocalizedMessage(), false);
                }
            });
        }

        /**
         * Schedules checkAndLogin 2 s later on the worker and returns true while retryCount is
         * below 5, so failures at counts 0 to 4 each retry and the failure at count 5 returns
         * false. Each retry fetches a fresh token in checkAndLogin.
         */
        @WorkerThread
        private boolean retryLogin(MiddleToken token) {
            DebugLog.logDebug("nimTag", "nim will retry login after 2s. count = " + retryCount);
            if (retryCount < 5) {
                retryCount++;
                workerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAndLogin();
                    }
                }, 2000);
                return true;
            }
            return false;
        }

        /**
         * Skips a callback already queued (by equals), so one EnterCallback is answered once per
         * attempt even if added repeatedly.
         */
        void addCallback(EnterCallback callback) {
            synchronized (callbacks) {
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
            }
        }

        boolean isLoggingIn() {
            return loggingIn.get();
        }

        /**
         * Runs on the worker thread; resetting retryCount here gives each posted run a full set of
         * retries.
         */
        @Override
        public void run() {
            retryCount = 0;
            loggingIn.set(true);
            setLoginTimeout(true);
            checkAndLogin();
        }
    }

    private LoginTask loginTask;

    /**
     * Always cancels a pending timeout first, so enabling restarts the 20 s window and disabling
     * only cancels.
     */
    private void setLoginTimeout(boolean enable) {
        logBi("setLoginTimeout", enable);
        workerHandler.removeCallbacks(loginTimeoutRunnable);
        if (enable) {
            workerHandler.postDelayed(loginTimeoutRunnable, 20 * 1000);
        }
    }

    /**
     * Only acts while LOGINED with a token held. If tokenValid rejects the current session user id
     * and bizType, it logs out and returns true. With no token it returns false even when logged
     * in.
     */
    private boolean isUserChanged(int bizType) {
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            if (token != null && !token.tokenValid(ServiceFacade.getService(ISession.class).getStrUserId(), bizType)) {
                DebugLog.logDebug("nimTag", "user has been changed when logined. so we logout.");
                logout();
                return true;
            }
        }
        return false;
    }

    /**
     * Main thread only. Clears the login cache, clears loggingIn so a later loginNim can post the
     * task, and cancels the timeout before the SDK logout. EnterCallbacks still queued in the task
     * are left there.
     */
    private void logout() {
        if (isNotMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    logout();
                }
            });
            return;
        }

        logBi("step", "logout");
        DebugLog.logDebug("nimTag", "logout");
        NimLoginCache.clearLoginInfo();
        NimLoginCache.onLogout();
        if (loginTask != null) {
            loginTask.loggingIn.set(false);
        }
        setLoginTimeout(false);
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * A thread without a looper counts as not main, since its myLooper is null.
     */
    private boolean isNotMainThread() {
        DebugLog.logDebug("nimTag", "isMainThread = "
                + !(Looper.myLooper() != Looper.getMainLooper()));
        return Looper.myLooper() != Looper.getMainLooper();
    }


    /**
     * The thread is started before getLooper is called, because a HandlerThread hands out its
     * looper only once started. When construction happens off the main thread, initSdk is posted,
     * so observers register after getInstance has already returned.
     */
    private NimManager2() {
        loginThread.start();
        workerHandler = new Handler(loginThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        roomStack = new Stack<>();
        DebugLog.logDebug("nimTag", "nimMananger constructor");
        if (isNotMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initSdk();
                }
            });
        } else {
            initSdk();
        }
    }

    /**
     * Reads extras without a null check, so callers must supply them. Persistent rooms get nick
     * and avatar, with empty strings for null, and outside play mode they also get the extras as
     * extension and notify extension. Other rooms get an empty nick.
     */
    private void enterRoomInternal(NimTransObj t) {
        EnterChatRoomData roomData = new EnterChatRoomData(t.getSessionId());
        Map<String, Object> extra = t.getExtras();
        String nickname = ObjectStrings.asString(extra.get("nickName"));
        String avatar = ObjectStrings.asString(extra.get("avatar"));
        if (t.isPersistent()) {
            roomData.setNick(nickname == null ? "" : nickname);
            roomData.setAvatar(avatar == null ? "" : avatar);
            if (!t.isPlayMode()) {
                roomData.setExtension(extra);
                roomData.setNotifyExtension(extra);
            }
        } else {
            roomData.setNick("");
        }

        // Play mode adds the app key and independent mode; a joined play room also gets nick and
        // avatar even when not persistent.
        if (t.isPlayMode()) {
            roomData.setAppKey(ObjectStrings.asString(extra.get("appKey")));
            if (t.isJoined()) {
                roomData.setNick(nickname == null ? "" : nickname);
                roomData.setAvatar(avatar == null ? "" : avatar);
            }

            // Joined play rooms sign in with the account and token from the extras, the others
            // with the manager's current middle token.
            String aloneAccId = ObjectStrings.asString(extra.get("__account_20220421__"));
            String aloneToken = ObjectStrings.asString(extra.get("__token_20220421__"));

            // Captures the token now, so a later fetch by either task does not change which token
            // this enter's address callback reads.
            final MiddleToken enterToken = token;
            roomData.setIndependentMode(new ChatRoomIndependentCallback() {
                @Override
                public List<String> getChatRoomLinkAddresses(String roomId, String linkAddress) {
                    // Joined rooms return the alone-room addresses, or null when none are found.
                    // For other rooms the first request marks the captured token as read and
                    // returns its addresses. Every later request fetches a fresh middle token for
                    // this room and send mode, falling back to the captured one when the fetch
                    // gives null.
                    if (t.isJoined()) {
                        AloneChatRoomAddress address = NimAloneRoomUtils.getAloneChatRoomAddress(t);
                        if (address == null) {
                            return null;
                        }
                        return address.getAddr();
                    } else {
                        MiddleToken m = null;
                        if (!enterToken.isReadAddr()) {
                            enterToken.setReadAddr(true);
                        } else {
                            Map<String, String> args = new HashMap<>();
                            args.put("bizTag", MiddleToken.getBizType(t.getSendMode()));
                            args.put("roomId", roomId);
                            m = NimAloneRoomUtils.fetchMiddleToken(args, t.getSendMode());
                        }
                        if (m == null) {
                            m = enterToken;
                        }
                        return m.getAddr();
                    }
                }
            }, t.isJoined() ? aloneAccId : getAccId(), t.isJoined() ? aloneToken : getTokenString());
        }
        // Play-mode enters get no retries; other modes get 5.
        realEnterRoom(t, roomData, t.isPlayMode() ? 0 : 5);

    }

    /**
     * Aborts the enter still pending, starts a new one, and gives EnterRoomCallback the same
     * request data so a retry can re-send it unchanged.
     */
    private void realEnterRoom(final NimTransObj t, final EnterChatRoomData roomData, final int retryCount) {

        if (enterFuture != null) {
            enterFuture.abort();
        }

        enterFuture = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(roomData, 5);
        logBi("step", "realEnterChatroom", "roomId", roomData.getRoomId());
        enterFuture.setCallback(new EnterRoomCallback(this, t, roomData, retryCount));
    }

    /**
     * Main thread only: from another thread it re-posts itself after 100 ms. If the client is
     * LOGINED or in IM mode it logs out and tries again 100 ms later, repeating until neither
     * holds. Then it points the single AloneTokenTask at roomId, queues the callback and posts the
     * task unless it is running.
     */
    private void checkTokenAlone(final EnterCallback callback, final int bizType, final String
            roomId) {
        DebugLog.logDebug("nimTag", "call checkToken with alone model ");
        logBi("target", "checkToken-withalone", "stacktrace", CrashLogUtils.buildErrorReport(new Throwable()));
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkTokenAlone(callback, bizType, roomId);
                }
            }, 100);
            return;
        }
        if (NIMClient.getStatus() == StatusCode.LOGINED || NIMClient.getMode() == ModeCode.IM) {//change the client to stand alone mode
            DebugLog.logDebug("nimTag", "change login im model to stand along model. so we logout.");
            logBi("target", "change-im-model");
            logout();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkTokenAlone(callback, bizType, roomId);
                }
            }, 100);
            return;
        }

        if (aloneTask == null) {
            aloneTask = new AloneTokenTask(bizType);
        }
        // The room id is set even while a fetch is running, so that fetch may build its query with
        // the new id.
        aloneTask.setRoomId(roomId);
        if (callback != null) {
            aloneTask.addCallback(callback);
        }
        if (!aloneTask.isRunning()) {
            workerHandler.post(aloneTask);
        }

    }

    /**
     * Created on first use and reused afterwards, so its bizType is fixed by that first call.
     */
    private AloneTokenTask aloneTask;

    /**
     * Fetches a middle token for one room on the worker thread and answers every queued
     * EnterCallback with whether a token came back. Unlike LoginTask it does not log in; the token
     * is used later by the independent-mode enter.
     */
    private class AloneTokenTask implements Runnable {

        private volatile boolean running = false;
        private String roomId = "";
        private final List<EnterCallback> callbacks = new ArrayList<>();
        private final int bizType;

        AloneTokenTask(int bizType) {
            this.bizType = bizType;
        }

        /**
         * Clears running inside the lock before answering, so a callback may queue and post the
         * task again.
         */
        private void notifyCallbacks(boolean result) {
            synchronized (callbacks) {
                running = false;
                for (EnterCallback c : callbacks) {
                    c.onResult(result);
                }
                callbacks.clear();
            }

        }

        @WorkerThread
        private void fetchToken(int bizType) {
            // Writes the manager's shared token field, nulled first so a failed fetch leaves null
            // behind.
            token = null;
            try {
                Map<String, String> queryMap = new HashMap<>();
                queryMap.put("bizTag", MiddleToken.getBizType(bizType));
                queryMap.put("roomId", roomId);
                queryMap.put("appType", bizType + "");
                token = NimAloneRoomUtils.fetchMiddleToken(queryMap, bizType);
            } catch (LibraryException e) {
                e.printStackTrace();
            }

            if (token == null) {
                DebugLog.logDebug("nimTag", "fail to get nim token - alone");
                IStatistic sta = ServiceFacade.getService(IStatistic.class);
                sta.logDevBI("NimManager", "target", "getNimToken-alone", "result", "false");
                notifyCallbacks(false);
            } else {
                DebugLog.logDebug("nimTag", "token fetched - alone");
                notifyCallbacks(true);
            }
        }

        /**
         * Unlike LoginTask's version, duplicates are kept, so one callback added twice is answered
         * twice.
         */
        void addCallback(EnterCallback callback) {
            synchronized (callbacks) {
                callbacks.add(callback);
            }
        }

        boolean isRunning() {
            return running;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        @Override
        public void run() {
            // Set before the fetch; notifyCallbacks has already cleared it by the time the line
            // after the fetch runs.
            running = true;
            fetchToken(bizType);
            running = false;
        }
    }

    /**
     * Most recently pushed room id, or null when the stack is empty.
     */
    @Deprecated
    public String peekRoomId() {
        try {
            return roomStack.peek();
        } catch (EmptyStackException e) {
            return null;
        }
    }

    public int getTotalUnreadCount3() {
        logBi("target", "getTotalUnreadCount");
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }

    /**
     * True for a room pushed by a successful enter and not yet removed; failed enters never push.
     */
    boolean isInRoom(String roomId) {
        return roomStack.contains(roomId);
    }

    /**
     * For request id 2, it first logs an imstatus JSON holding the room id and success or failed
     * from syncEnabled. It also copies each string extra whose key and value are both non-empty.
     * Then it hands the object to every registered client. An exception from one client is printed
     * and logged with its pid, and the loop continues.
     */
    public void dispatchResult(NimTransObj t) {
        if (t.getRequestId() == 2) {
            JSONObject o = new JSONObject();
            o.put("roomid", t.getSessionId());
            o.put("status", t.isSyncEnabled() ? "success" : "failed");
            Map<String, String> extras = t.getStringExtras();
            if (extras != null) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        o.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            logJson("imstatus", o);
        }
        for (Integer i : callbacks.keySet()) {
            INimTransCallback callback = callbacks.get(i);
            try {
                callback.onTransObj(t);
            } catch (Exception e) {
                e.printStackTrace();
                logBi("step", "callbackException", "pid", i + "", "reason", CrashLogUtils.buildErrorReport(e));
            }
        }
    }

    /**
     * Queries around the object's first message and returns without dispatching when there is
     * none. isQueryForward true maps to QUERY_OLD and false to QUERY_NEW. The request id stays
     * whatever the caller set.
     */
    public void pullMessageListExTime(final NimTransObj obj, long time, boolean isQueryForward, int pageLimit) throws RemoteException {
        IMMessage imMessage = obj.getFirstMessage();
        if (imMessage == null) {
            return;
        }
        QueryDirectionEnum forward = isQueryForward ? QueryDirectionEnum.QUERY_OLD : QueryDirectionEnum.QUERY_NEW;
        NIMClient.getService(MsgService.class).queryMessageListExTime(imMessage, time, forward, pageLimit).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> imMessages) {
                logBi("target", "pullMessageListExTimeSuccess", "reason", imMessages.toString());
                obj.setSyncEnabled(true);
                obj.setMessages(new ArrayList<>(imMessages));
                dispatchResult(obj);
            }

            @Override
            public void onFailed(int i) {
                logBi("target", "pullMessageListExTimeFailed", "reason", i);
                obj.setSyncEnabled(false);
                dispatchResult(obj);
            }

            @Override
            public void onException(Throwable throwable) {
                logBi("target", "pullMessageListExTimeException", "reason", CrashLogUtils.buildErrorReport(throwable));
                obj.setSyncEnabled(false);
                dispatchResult(obj);

            }
        });
    }

    /**
     * Treats the session id field as a single message uuid and fills messages by a blocking query.
     * A null result leaves messages unchanged, and nothing is dispatched either way.
     */
    public void queryMessageByUuid(NimTransObj obj) throws RemoteException {
        List<String> uuids = new ArrayList<>();
        uuids.add(obj.getSessionId());
        List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
        if (messages != null) {
            obj.setMessages(new ArrayList<>(messages));
        }
    }

    /**
     * Asynchronous: the SDK callback fills the contacts and dispatches, keeping the caller's
     * request id.
     */
    public void queryRecentContacts(final NimTransObj obj) throws RemoteException {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recents) {
                logBi("target", "queryRecentContactsSuccess", "reason", recents.toString());
                obj.setSyncEnabled(true);
                obj.setRecentContacts(new ArrayList<>(recents));
                dispatchResult(obj);
            }

            @Override
            public void onFailed(int i) {
                logBi("target", "queryRecentContactsFailed", "reason", i);
                obj.setSyncEnabled(false);
                dispatchResult(obj);
            }

            @Override
            public void onException(Throwable throwable) {
                logBi("target", "queryRecentContactsException", "reason", CrashLogUtils.buildErrorReport(throwable));
                obj.setSyncEnabled(false);
                dispatchResult(obj);

            }
        });
    }

    /**
     * Blocks the calling thread and only fills the object; the caller reads the result, and
     * nothing is dispatched.
     */
    public void queryRecentContactsBlocking(NimTransObj obj) throws RemoteException {
        //阻塞
        List<RecentContact> recentContacts = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        obj.setRecentContacts(new ArrayList<>(recentContacts));
    }

    /**
     * Synchronous: it puts the one looked-up contact in a list and always reports success.
     */
    public void queryRecentContact(NimTransObj obj) {
        RecentContact rc = NIMClient.getService(MsgService.class).queryRecentContact(obj.getSessionId(), obj.getSessionType());
        ArrayList<RecentContact> recentContacts = new ArrayList<RecentContact>();
        recentContacts.add(rc);
        obj.setRecentContacts(recentContacts);
        obj.setSyncEnabled(true);
        dispatchResult(obj);
    }

    /**
     * Logs out once no client remains; removing an unknown pid still runs this check.
     */
    void removeCallback(int pid) {
        callbacks.remove(pid);
        logBi("step", "nm_rmCallback", "needlogout", callbacks.size() <= 0);
        if (callbacks.size() <= 0) {
            logout();
        }
    }

    /**
     * Main thread only. Does nothing, not even dispatch, when the object has no room message.
     * Every outcome dispatches request id 1, with syncEnabled as the result.
     */
    public void sendTextMessage(final NimTransObj obj) {

        if (isNotMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendTextMessage(obj);
                }
            });
            return;
        }

        ChatRoomMessage message = obj.getChatRoomMessage();
        logBi("target", "sendTextMessage");
        if (message != null) {
            NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    logBi("target", "sendTextMessageSuccess", "reason", "none");
                    obj.setSyncEnabled(true);
                    obj.setRequestId(1);
                    dispatchResult(obj);
                }

                @Override
                public void onFailed(int i) {
                    logBi("target", "sendTextMessageFail", "reason", i);
                    obj.setSyncEnabled(false);
                    obj.setRequestId(1);
                    dispatchResult(obj);
                }

                @Override
                public void onException(Throwable throwable) {
                    logBi("target", "sendTextMessageException", "reason", CrashLogUtils.buildErrorReport(throwable));
                    obj.setSyncEnabled(false);
                    obj.setRequestId(1);
                    dispatchResult(obj);
                }
            });

        }
    }

    void dispatchP2pMessages(List<IMMessage> msgs) {
        if (msgs != null && msgs.size() > 0) {
            p2pMsgObserver.onEvent(msgs);
        }
    }

    /**
     * Main thread only. The receipt goes to the session id with the first message. Outcomes only
     * set syncEnabled, and the caller's request id is kept.
     */
    public void sendMessageReceipt(final NimTransObj obj) {
        if (isNotMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendMessageReceipt(obj);
                }
            });
            return;
        }
        IMMessage message = obj.getMessage();
        logBi("target", "sendTextMessage");
        if (message != null) {
            NIMClient.getService(MsgService.class).sendMessageReceipt(obj.getSessionId(), obj.getFirstMessage()).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    logBi("target", "sendMessageReceiptSuccess", "reason", "none");
                    obj.setSyncEnabled(true);
                    dispatchResult(obj);
                }

                @Override
                public void onFailed(int i) {
                    logBi("target", "sendMessageFail", "reason", i);
                    obj.setSyncEnabled(false);
                    dispatchResult(obj);
                }

                @Override
                public void onException(Throwable throwable) {
                    logBi("target", "sendMessageException", "reason", CrashLogUtils.buildErrorReport(throwable));
                    obj.setSyncEnabled(false);
                    dispatchResult(obj);
                }
            });
        }
    }

    /**
     * Main thread only. On failure the code goes into position and is attached to each listed
     * message, and each message is updated in the SDK store before dispatch. An exception only
     * dispatches failure.
     */
    public void sendPrivateMessage(final NimTransObj obj) {
        if (isNotMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendPrivateMessage(obj);
                }
            });
            return;
        }
        IMMessage message = obj.getMessage();
        logBi("target", "sendTextMessage");
        if (message != null) {
            NIMClient.getService(MsgService.class).sendMessage(message, obj.isState()).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    logBi("target", "sendPrivateMessageSuccess", "reason", "none");
                    obj.setSyncEnabled(true);
                    dispatchResult(obj);
                }

                @Override
                public void onFailed(int i) {
                    logBi("target", "sendPrivateMessageFail", "reason", i);
                    obj.setSyncEnabled(false);
                    obj.setPosition(i);
                    ArrayList<IMMessage> messages = obj.getMessages();
                    if (messages != null && messages.size() > 0) {
                        for (IMMessage m : messages) {
                            NimTransObj.setAndAttachResultCode(m, i);
                            NIMClient.getService(MsgService.class).updateIMMessage(m);
                        }
                    }
                    dispatchResult(obj);
                }

                @Override
                public void onException(Throwable throwable) {
                    logBi("target", "sendPrivateMessageException", "reason", CrashLogUtils.buildErrorReport(throwable));
                    obj.setSyncEnabled(false);
                    dispatchResult(obj);


                }
            });
        }
    }

    /**
     * Registers the client and always asks for a login.
     */
    void addCallback(final int bizType, final int pid, final INimTransCallback callback) {
        addCallbackInternal(bizType, true, pid, callback);
    }

    /**
     * Main thread only. Because the put comes before the check, callbacks.size() > 0 always holds
     * there, so tryLogin alone decides whether loginNim runs. It runs with no EnterCallback.
     */
    void addCallbackInternal(final int bizType, final boolean tryLogin, final int pid, final INimTransCallback callback) {
        if (isNotMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    addCallbackInternal(bizType, tryLogin, pid, callback);
                }
            });
            return;
        }
        callbacks.put(pid, callback);
        logBi("step", "nm_addCallback", "needlogin", callbacks.size() > 0);
        if (tryLogin && callbacks.size() > 0) {
            loginNim(null, bizType);
        }
    }

    public void clearAllUnreadCount() {
        logBi("target", "clearAllUnreadCount");
        NIMClient.getService(MsgService.class).clearAllUnreadCount();
    }

    public void clearChattingHistory(NimTransObj obj) throws RemoteException {
        NIMClient.getService(MsgService.class).clearChattingHistory(obj.getSessionId(), obj.getSessionType());
    }

    /**
     * Clears the unread count for the session of the object's first message; without one it only
     * logs.
     */
    public void clearUnreadCount(NimTransObj obj) {
        IMMessage imMessage = obj.getFirstMessage();
        logBi("target", "clearUnreadCount");
        if (imMessage != null) {
            NIMClient.getService(MsgService.class).clearUnreadCount(imMessage.getSessionId(), imMessage.getSessionType());
        }
    }

    public void deleteContact(NimTransObj obj) {
        RecentContact c = obj.getRecentContact();
        logBi("target", "deleteContact");
        if (c != null) {
            NIMClient.getService(MsgService.class).deleteRecentContact(c);
        }
    }

    public void deleteMsg(NimTransObj obj) {
        IMMessage message = obj.getFirstMessage();
        logBi("target", "deleteMsg");
        if (message != null) {
            NIMClient.getService(MsgService.class).deleteChattingHistory(message);
        }
    }

    /**
     * pendingObj is recorded before the thread switch, so it is set even for a null obj. A null
     * obj dispatches a failed request id 2 with no room id. Play mode enters at once when joined,
     * and otherwise fetches an alone token first through CheckEnterCallback. Other modes log in
     * first through LoginEnterCallback when not LOGINED, or when isUserChanged has just logged
     * out. Otherwise they enter directly.
     */
    public void enterRoom(final NimTransObj obj) {
        pendingObj = obj;
        if (isNotMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    enterRoom(obj);
                }
            });
            return;
        }
        if (obj == null) {
            logBi("step", "invalid param when enteringRoom. obj == null");
            NimTransObj t = new NimTransObj();
            t.setSyncEnabled(false);
            t.setRequestId(2);
            dispatchResult(t);
            return;
        }
        logBi("step", "nm_enterRoom", "loginStatus", NIMClient.getStatus().getValue(), "roomId", obj.getSessionId());
        if (obj.isPlayMode()) {
            if (obj.isJoined()) {
                enterRoomInternal(obj);
            } else {
                checkTokenAlone(new CheckEnterCallback(this, obj), obj.getSendMode(), obj.getSessionId());
            }
            return;
        } else if (NIMClient.getStatus() != StatusCode.LOGINED || isUserChanged(obj.getSendMode())) {
            logBi("step", "loginBeforeEntering", "loginStatus", NIMClient.getStatus().getValue());
            loginNim(new LoginEnterCallback(this, obj), obj.getSendMode());
            return;
        }
        enterRoomInternal(obj);
    }

    /**
     * Main thread only. Drops the room from the stack before the SDK exit, and clears pendingObj
     * whichever room is exited.
     */
    void exitRoom(final String roomId) {
        DebugLog.logDebug("nimTag", "exit Room. roomId = " + roomId);
        if (isNotMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    exitRoom(roomId);
                }
            });
            return;
        }
        logBi("step", "nm_exitChatroom");
        roomStack.remove(roomId);
        pendingObj = null;
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);

    }

    /**
     * Answer of the login or alone-token step; true lets the delayed enter go ahead, false reports
     * a failed enter.
     */
    interface EnterCallback {
        void onResult(boolean success);
    }

    // static accessors used by the callback classes of this package
    static Handler getWorkerHandler(NimManager2 m) {
        return m.workerHandler;
    }

    static LoginTask getLoginTask(NimManager2 m) {
        return m.loginTask;
    }

    static Map getCallbacks(NimManager2 m) {
        return m.callbacks;
    }

    static MiddleToken getToken(NimManager2 m) {
        return m.token;
    }

    static Stack getRoomStack(NimManager2 m) {
        return m.roomStack;
    }

    static Handler getMainHandler(NimManager2 m) {
        return m.mainHandler;
    }

    static void setToken(NimManager2 m, MiddleToken token) {
        m.token = token;
    }

    static void checkTokenAlone(NimManager2 m, EnterCallback callback, int bizType, String roomId) {
        m.checkTokenAlone(callback, bizType, roomId);
    }

    static void initSdkInternal(NimManager2 m) {
        m.initSdk();
    }

    static void logBiInternal(NimManager2 m, Object[] objects) {
        m.logBi(objects);
    }

    static void loginNimInternal(NimManager2 m, EnterCallback callback, int bizType) {
        m.loginNim(callback, bizType);
    }

    static void logoutInternal(NimManager2 m) {
        m.logout();
    }

    /**
     * Used by CheckEnterRunnable and LoginEnterRunnable after their 200 ms delay.
     */
    static void enterRoomInternal2(NimManager2 m, NimTransObj obj) {
        m.enterRoomInternal(obj);
    }

    /**
     * Used by RetryEnterRunnable on the worker thread.
     */
    static void realEnterRoomInternal(NimManager2 m, NimTransObj obj, EnterChatRoomData data, int retryCount) {
        m.realEnterRoom(obj, data, retryCount);
    }

    static void setLoginTimeoutInternal(NimManager2 m, boolean enabled) {
        m.setLoginTimeout(enabled);
    }
}

package com.netease.cloudmusic.inim;

import com.netease.cloudmusic.INoProguard;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.play.nim.aidl.INimTransCallback;
import com.netease.play.nim.aidl.NimTransObj;

import java.util.ArrayList;

/**
 * IM operations for one business type. Requests travel as NimTransObj; results come back through
 * the callbacks passed to bindService or run.
 */
public interface INimService extends INoProguard {

    /**
     * Adds the callback and logs in for the type if needed. Every bind counts and must be paired
     * with an unbindService.
     */
    void bindService(int type, INimTransCallback callback);

    void bindService(int type, boolean autoLoginNim, INimTransCallback callback);

    void unbindService(INimTransCallback callback);

    void enterChatRoom(NimTransObj obj);

    void exitChatRoom(String roomId);

    boolean inChatRoom(String roomId);

    /**
     * The room entered last, or an empty string when there is none.
     */
    String getCurrentRoomId();

    void sendChatRoomMessage(NimTransObj obj);

    void sendPrivateMessage(NimTransObj obj);

    void sendMessageReceipt(NimTransObj obj);

    /**
     * Hands the messages to the bound callbacks as a request 4 result, without going through the
     * IM server.
     */
    void sendInnerIMMessages(ArrayList<IMMessage> messages);

    void querySpecificContact(NimTransObj obj);

    void queryRecentContacts(NimTransObj obj);

    void queryRecentContactsBlocked(NimTransObj obj);

    void queryMessageByUuidBlock(NimTransObj obj);

    void pullMessageListBlocked(NimTransObj obj);

    void pullMessageListExTime(NimTransObj obj, long toTime, boolean queryOld, int limit);

    void clearAllUnreadCount();

    void clearUnreadCount(NimTransObj obj);

    void clearChattingHistory(NimTransObj obj);

    void deleteContact(NimTransObj obj);

    void deleteMsg(NimTransObj obj);

    int getTotalUnreadCount();

    /**
     * The IM account logged in for this type, or an empty string before login.
     */
    String getAccId();

    /**
     * Runs the request; its results go to the given callback only.
     */
    void run(NimTransObj obj, INimTransCallback callback);

    /**
     * Runs the request; its results go to the callbacks bound through bindService.
     */
    void runTwoWay(NimTransObj obj);
}

// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RecentSessionList;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;

import java.util.List;

/**
 * Messages and conversations of the logged-in account. "Local" calls work on the account's message
 * store on this device; "pull" calls read the history the server keeps (roaming history).
 */
public interface MsgService {
    /** Parser for the attachments of custom messages. */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    /** Sends the message; on success its status is success and the receiver gets it. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Tells the peer of sessionId that messages up to message's time were read. */
    InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message);

    /** Stores the message locally with the given time without sending it. */
    InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time);

    /** Withdraws a sent message for both sides. */
    InvocationFuture<Void> revokeMessage(IMMessage message);

    /** Fetches the attachment file into its save path. */
    AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb);

    /** Removes the message from the local store. */
    void deleteChattingHistory(IMMessage message);

    void deleteChattingHistory(List<IMMessage> messages, boolean ignore);

    /** Removes the message from the local store and from the server history of this account. */
    InvocationFuture<Long> deleteMsgSelf(IMMessage message, String ext);

    /** Writes the message's fields over its stored copy. */
    void updateIMMessage(IMMessage message);

    /** Writes the message's status over its stored copy. */
    void updateIMMessageStatus(IMMessage message);

    /** Makes the message the last message of its conversation-list entry. */
    void updateRecentByMessage(IMMessage message, boolean notify);

    /** Saves the entry's extension. */
    void updateRecent(RecentContact contact);

    List<IMMessage> queryMessageListExBlock(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    InvocationFuture<List<IMMessage>> queryMessageListExTime(IMMessage anchor, long toTime,
                                                             QueryDirectionEnum direction, int limit);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    IMMessage queryLastMessage(String sessionId, SessionTypeEnum sessionType);

    /** Server history older than anchor, newest first. */
    InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist,
                                                         boolean persistClear);

    InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit,
                                                           QueryDirectionEnum direction, boolean persist);

    InvocationFuture<List<IMMessage>> pullMessageHistoryExType(IMMessage anchor, long toTime, int limit,
                                                               QueryDirectionEnum direction, MsgTypeEnum[] types,
                                                               boolean persist, boolean persistClear);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    List<RecentContact> queryRecentContactsBlock();

    /** At most limit entries, newest first; 0 means no limit. */
    List<RecentContact> queryRecentContactsBlock(int limit);

    RecentContact queryRecentContact(String sessionId, SessionTypeEnum sessionType);

    RecentContact createEmptyRecentContact(String sessionId, SessionTypeEnum sessionType, long tag, long time,
                                           boolean save);

    void deleteRecentContact(RecentContact contact);

    void deleteRecentContact2(String sessionId, SessionTypeEnum sessionType);

    /** Deletes server-side conversations; ids look like "p2p|account". */
    void deleteMySession(String[] sessionIds);

    InvocationFuture<RecentSessionList> queryMySessionList(long minTimestamp, long maxTimestamp, int needLastMsg,
                                                           int limit, int hasMore);

    void clearUnreadCount(String sessionId, SessionTypeEnum sessionType);

    void clearAllUnreadCount();

    int getTotalUnreadCount();

    /** Removes the conversation's messages from the local store. */
    void clearChattingHistory(String sessionId, SessionTypeEnum sessionType);

    /** Removes the conversation's messages from the server history of this account. */
    void clearServerHistory(String sessionId, SessionTypeEnum sessionType);

    InvocationFuture<StickTopSessionInfo> addStickTopSession(String sessionId, SessionTypeEnum sessionType, String ext);

    InvocationFuture<Void> removeStickTopSession(String sessionId, SessionTypeEnum sessionType, String ext);

    List<StickTopSessionInfo> queryStickTopSessionBlock();
}

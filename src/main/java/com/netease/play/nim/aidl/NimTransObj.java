/*
 * Packs the arguments and results of one request into a single Parcelable: message and contact
 * lists, session identifiers, mode flags and a free-form extras map. Callers fill it through
 * setters, putExtra and addMessage. writeToParcel flattens the fields in a fixed order, and the
 * Parcel constructor reads them back in that same order, so the two must always change together.
 * Message types are not written as a field of their own: setMsgTypes also stores their ordinals in
 * extras, and getMsgTypes rebuilds the enum array from there on the receiving side.
 */
package com.netease.play.nim.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import session.SessionItem;

public class NimTransObj implements Parcelable {
    private int requestId;
    /**
     * Defaults to true. It is parcelled as byte 0 for true and -1 for false, and read back as true
     * only for 0.
     */
    private boolean syncEnabled = true;
    private ArrayList<RecentContact> recentContacts;
    private ArrayList<IMMessage> messages;
    private int position;
    private ArrayList<StickTopSessionInfo> stickTopSessions;
    private ArrayList<AttachmentProgress> attachmentProgresses;
    private String sessionId;
    /**
     * Created lazily by getExtras, putExtra and putAllExtras, so it stays null until one of them
     * runs or after a null map is unparcelled.
     */
    private Map<String, Object> extras;
    private MsgTypeEnum[] msgTypes;
    private int sendMode = 2;
    private Map<String, String> stringExtras;
    /**
     * Only the value 1 makes isState true; any other byte, including the default 0, reads as
     * false.
     */
    private byte state;
    private int sessionType;
    /**
     * Defaults to 2, and isPlayMode is true only for 1, so the default reads as false.
     */
    private int playMode = 2;
    private boolean enabled = true;
    private String roomName;
    private EnterChatRoomResultData enterResult;
    private ArrayList<SessionItem> sessionList;
    private boolean joined = false;
    private boolean persistent = true;

    public NimTransObj() { }

    public void setSyncEnabled(boolean enable) {
        this.syncEnabled = enable;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setMessages(ArrayList<IMMessage> messages) {
        this.messages = messages;
    }

    /**
     * Creates the list on first use; a list passed earlier to setMessages is appended to in place.
     */
    public void addMessage(IMMessage message) {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(message);
    }

    public void setRecentContacts(ArrayList<RecentContact> recentContacts) {
        this.recentContacts = recentContacts;
    }

    public boolean isMultiChatRoom() {
        // True only when the stored value is the Boolean.TRUE instance. With no extras map the
        // default FALSE applies, and a missing key yields null; both read as false.
        return getExtra("param_multi_chat_room", Boolean.class, Boolean.FALSE) == Boolean.TRUE;
    }

    public void setMsgTypes(MsgTypeEnum[] msgTypes) {
        this.msgTypes = msgTypes;
        // Each type is stored by its ordinal, so getMsgTypes can map the ordinals back only if
        // both sides share the same enum order. A null array leaves any earlier extra in place.
        if (msgTypes != null) {
            int[] types = new int[msgTypes.length];
            for (int i = 0; i < msgTypes.length; i++) {
                types[i] = msgTypes[i].ordinal();
            }
            putExtra("param_message_type_enum", types);
        }
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(int type) {
        this.sessionType = type;
    }

    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.typeOfValue(sessionType);
    }

    public void setAttachmentProgresses(ArrayList<AttachmentProgress> attachmentProgresses) {
        this.attachmentProgresses = attachmentProgresses;
    }

    public RecentContact getRecentContact() {
        // Returns only the first contact, or null when the list is null or empty.
        if (recentContacts != null && recentContacts.size() > 0) {
            return recentContacts.get(0);
        }
        return null;
    }

    public ArrayList<RecentContact> getRecentContacts() {
        return recentContacts;
    }

    public IMMessage getMessage() {
        if (messages != null && messages.size() > 0) {
            IMMessage message = messages.get(0);
            // Any non-null element passes this check, so a null first element is the only case
            // that gives null here.
            if (message instanceof IMMessage) {
                return message;
            }
        }
        return null;
    }

    public IMMessage getFirstMessage() {
        if (messages != null && messages.size() > 0) {
            return messages.get(0);
        }
        return null;
    }

    public ChatRoomMessage getChatRoomMessage() {
        if (messages != null && messages.size() > 0) {
            IMMessage message = messages.get(0);
            // Returns null when the first element is not a ChatRoomMessage, even if later elements
            // are.
            if (message instanceof ChatRoomMessage) {
                return (ChatRoomMessage) message;
            }
        }
        return null;
    }

    public ArrayList<ChatRoomMessage> getChatRoomMessages() {
        // Always returns a new list, empty rather than null when there are no messages.
        // Non-chat-room messages are dropped, and changes to the returned list don't reach this
        // object.
        ArrayList<ChatRoomMessage> messages = new ArrayList<>();
        if (this.messages != null && this.messages.size() > 0) {
            for (IMMessage message : this.messages) {
                if (message instanceof ChatRoomMessage) {
                    messages.add((ChatRoomMessage) message);
                }
            }
        }
        return messages;
    }

    public ArrayList<IMMessage> getMessages() {
        return messages;
    }

    public MsgTypeEnum[] getMsgTypes() {
        // A cached array, from setMsgTypes or from an earlier call, takes priority over the
        // extras.
        if (msgTypes != null) {
            return msgTypes;
        }
        // With no extras map, the empty default gives an empty array. With a map that lacks the
        // key, getExtra returns null and so does this method. For example, stored ordinals {0, 2}
        // become {values()[0], values()[2]}, while an ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        int[] types = getExtra("param_message_type_enum", int[].class, new int[]{});
        if (types != null) {
            msgTypes = new MsgTypeEnum[types.length];
            MsgTypeEnum[] allTypes = MsgTypeEnum.values();
            for (int i = 0; i < types.length; i++) {
                msgTypes[i] = allTypes[types[i]];
            }
        }
        return msgTypes;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setStickTopSessions(ArrayList<StickTopSessionInfo> stickTopSessions) {
        this.stickTopSessions = stickTopSessions;
    }

    public void setSendMode(int sendMode) {
        this.sendMode = sendMode;
    }

    public int getSendMode() {
        return sendMode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Map<String, String> getStringExtras() {
        return stringExtras;
    }

    /**
     * Creates and keeps the map on the first call, so callers can add to the returned map
     * directly.
     */
    public Map<String, Object> getExtras() {
        if (extras == null) {
            extras = new HashMap<>();
        }
        return extras;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public boolean isState() {
        return state == 1;
    }

    public boolean isPlayMode() {
        return playMode == 1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setSessionList(ArrayList<SessionItem> sessionList) {
        this.sessionList = sessionList;
    }

    public ArrayList<SessionItem> getSessionList() {
        return sessionList;
    }

    public ArrayList<AttachmentProgress> getAttachmentProgresses() {
        return attachmentProgresses;
    }

    public ArrayList<StickTopSessionInfo> getStickTopSessions() {
        return stickTopSessions;
    }

    @NonNull
    @Override
    public String toString() {
        return "id=" + sessionId;
    }

    public boolean isJoined() {
        return joined;
    }

    public NimTransObj putExtra(String key, Object value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        // Null values are skipped, so an existing entry under the same key keeps its old value.
        if (value != null) {
            extras.put(key, value);
        }
        return this;
    }

    public NimTransObj putAllExtras(HashMap<String, Object> map) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        // HashMap.putAll throws NullPointerException for a null map, so callers must pass a
        // non-null one.
        extras.putAll(map);
        return this;
    }

    @Nullable
    public <T> T getExtra(@NonNull String key, @Nullable Class<T> cls, @Nullable T def) {
        // def is returned only when no extras map exists. Otherwise the stored value comes back
        // through an unchecked cast, giving null for a missing key; cls is never consulted. A
        // value of another type fails with ClassCastException at the caller's assignment, not
        // here.
        if (extras == null) {
            return def;
        }
        return (T) extras.get(key);
    }

    public NimTransObj fromParcel(Parcel in) {
        // Reads a fresh object from the Parcel; the receiver's own fields are neither used nor
        // changed.
        return new NimTransObj(in);
    }

    public boolean isPersistent() {
        return persistent;
    }

    public static void setAndAttachResultCode(IMMessage message, int resultCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("resultCode", resultCode);
        // Replaces the message's whole local extension with a new map that holds only resultCode.
        message.setLocalExtension(map);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestId);
        // The inverted encoding, 0 for true, must match the constructor's check of readByte() ==
        // 0.
        dest.writeByte((byte) (syncEnabled ? 0 : -1));
        // The offset is saved so a failed write can be rewound to it before the null list
        // overwrites whatever was partly written, which keeps the reader aligned on the next
        // field.
        int messagesStart = dest.dataPosition();
        try {
            // Elements go through the Parcel's generic value writing, so each must be a type it
            // supports, such as Parcelable or Serializable. A RuntimeException is printed, the
            // list is written as null in its place, and writing moves on to the next field.
            dest.writeList(messages);
        } catch (RuntimeException e) {
            e.printStackTrace();
            dest.setDataPosition(messagesStart);
            dest.writeList(null);
        }
        int recentContactsStart = dest.dataPosition();
        try {
            dest.writeList(recentContacts);
        } catch (RuntimeException e) {
            e.printStackTrace();
            dest.setDataPosition(recentContactsStart);
            dest.writeList(null);
        }
        // For this write and the later guarded ones, a RuntimeException is only printed; there is
        // no rewind and no null placeholder.
        try {
            dest.writeList(stickTopSessions);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        try {
            dest.writeList(attachmentProgresses);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        dest.writeInt(position);
        dest.writeString(sessionId);
        try {
            // The msgTypes ordinals travel inside this map under param_message_type_enum.
            dest.writeMap(extras);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        dest.writeInt(sendMode);
        dest.writeByte(state);
        dest.writeInt(sessionType);
        dest.writeInt(playMode);
        // Uses the same 0-for-true encoding as syncEnabled, while persistent and joined below use
        // 1 for true.
        dest.writeByte((byte) (enabled ? 0 : -1));
        dest.writeByte((byte) (persistent ? 1 : 0));
        dest.writeByte((byte) (joined ? 1 : 0));
        try {
            dest.writeMap(stringExtras);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        dest.writeString(roomName);
        try {
            dest.writeParcelable(enterResult, 0);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        try {
            dest.writeList(sessionList);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Every list and map is
     * resolved with this class's class loader, so element classes must be loadable from it.
     */
    protected NimTransObj(Parcel in) {
        requestId = in.readInt();
        syncEnabled = in.readByte() == 0;
        messages = in.readArrayList(getClass().getClassLoader());
        recentContacts = in.readArrayList(getClass().getClassLoader());
        stickTopSessions = in.readArrayList(getClass().getClassLoader());
        attachmentProgresses = in.readArrayList(getClass().getClassLoader());
        position = in.readInt();
        sessionId = in.readString();
        extras = in.readHashMap(getClass().getClassLoader());
        sendMode = in.readInt();
        state = in.readByte();
        sessionType = in.readInt();
        playMode = in.readInt();
        enabled = in.readByte() == 0;
        persistent = in.readByte() == 1;
        joined = in.readByte() == 1;
        stringExtras = in.readHashMap(getClass().getClassLoader());
        roomName = in.readString();
        enterResult = in.readParcelable(getClass().getClassLoader());
        sessionList = in.readArrayList(getClass().getClassLoader());
    }

    public static final Creator<NimTransObj> CREATOR = new Creator<NimTransObj>() {
        @Override
        public NimTransObj createFromParcel(Parcel in) {
            return new NimTransObj(in);
        }

        @Override
        public NimTransObj[] newArray(int size) {
            return new NimTransObj[size];
        }
    };
}

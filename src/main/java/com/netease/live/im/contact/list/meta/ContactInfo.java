package com.netease.live.im.contact.list.meta;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.coroutine.NimSessionKtKt;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.im.AbsMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;

/**
 * One session of a contact list: the SDK contact it came from, the basic counters, the extra info
 * and the messages shown for it.
 *
 * contents holds the summary texts by priority; getContentText returns the first non-empty one
 * from the highest key down. Key -1 is the text cached on disk, used until a message is decoded.
 */
public abstract class ContactInfo<M extends AbsMessage, E extends ExtendInfo>
        implements Comparable<ContactInfo<M, E>>, INoProguard {

    public static final int CONTENT_CACHE = -1;
    public static final int CONTENT_LAST = 0;
    public static final int CONTENT_DRAFT = 2;

    @NonNull
    private final String sessionId;
    @NonNull
    private final SessionTypeEnum type;
    @NonNull
    private BasicInfo basic;
    @Nullable
    private E extend;
    @Nullable
    private RecentContact raw;
    @Nullable
    private M lastMsg;
    /**
     * The latest message of the session, shown or not (a stranger's greeting, for example).
     */
    @Nullable
    private M dummyMsg;
    @Nullable
    private M draftMsg;
    @NonNull
    private final HashMap<Integer, CharSequence> contents = new HashMap<>();

    // What contents were last decoded from, so updateContents decodes only after a change.
    @Nullable
    private AbsMessage decodedLast;
    @Nullable
    private AbsMessage decodedDraft;
    @Nullable
    private Boolean decodedRead;

    public ContactInfo(@NonNull String sessionId, @NonNull SessionTypeEnum type, @NonNull BasicInfo basic, @Nullable E extend) {
        this.sessionId = sessionId;
        this.type = type;
        this.basic = basic;
        this.extend = extend;
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    /**
     * The contact's account id, the same value as getSessionId.
     */
    @NonNull
    public String getId() {
        return sessionId;
    }

    /**
     * Key of this session in the contact list.
     */
    @NonNull
    public String getUniqueId() {
        return NimSessionKtKt.buildUniqueId(sessionId, type);
    }

    @NonNull
    public SessionTypeEnum getType() {
        return type;
    }

    @NonNull
    public BasicInfo getBasic() {
        return basic;
    }

    public void setBasic(@NonNull BasicInfo basic) {
        this.basic = basic;
    }

    @Nullable
    public E getExtend() {
        return extend;
    }

    public void setExtend(@Nullable E extend) {
        this.extend = extend;
    }

    @Nullable
    public RecentContact getRaw() {
        return raw;
    }

    public void setRaw(@Nullable RecentContact raw) {
        this.raw = raw;
    }

    @Nullable
    public M getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(@Nullable M lastMsg) {
        this.lastMsg = lastMsg;
    }

    @Nullable
    public M getDummyMsg() {
        return dummyMsg;
    }

    public void setDummyMsg(@Nullable M dummyMsg) {
        this.dummyMsg = dummyMsg;
    }

    @Nullable
    public M getDraftMsg() {
        return draftMsg;
    }

    public void setDraftMsg(@Nullable M draftMsg) {
        this.draftMsg = draftMsg;
    }

    /**
     * Time of the draft, 0 without one.
     */
    public long getDraftTime() {
        return draftMsg != null ? draftMsg.getTime() : 0L;
    }

    /**
     * The time the list shows and sorts by: the later of the last message and the session time.
     */
    public long getDisplayTime() {
        long time = basic.getTime();
        if (lastMsg != null && lastMsg.getTime() > time) {
            time = lastMsg.getTime();
        }
        return time;
    }

    @NonNull
    public HashMap<Integer, CharSequence> getContents() {
        return contents;
    }

    /**
     * Keeps the summary text read back from the disk cache, shown until a message is decoded.
     */
    public void setCacheContent(@Nullable String content) {
        contents.put(CONTENT_CACHE, content);
    }

    /**
     * The first non-empty summary text, from the highest key down; empty text when there is none.
     */
    @NonNull
    public CharSequence getContentText() {
        Integer best = null;
        for (Integer key : contents.keySet()) {
            CharSequence text = contents.get(key);
            if (text != null && text.length() > 0 && (best == null || key > best)) {
                best = key;
            }
        }
        return best == null ? "" : contents.get(best);
    }

    /**
     * Takes over what other carries: counters, contact, extra info, messages and summary texts.
     * Values other does not have are kept.
     */
    public void mergeFrom(@NonNull ContactInfo<M, E> other) {
        basic = other.basic;
        if (other.raw != null) {
            raw = other.raw;
        }
        if (other.extend != null) {
            extend = other.extend;
        }
        if (other.lastMsg != null) {
            lastMsg = other.lastMsg;
        }
        if (other.dummyMsg != null) {
            dummyMsg = other.dummyMsg;
        }
        if (other.draftMsg != null) {
            draftMsg = other.draftMsg;
        }
        for (java.util.Map.Entry<Integer, CharSequence> entry : other.contents.entrySet()) {
            if (entry.getValue() != null) {
                contents.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Decodes the last message and the draft into their summary texts when either, or the read
     * state, changed since the last call. Without a last message the cached text stays in use.
     */
    public void updateContents(@NonNull ContentDecoder decoder) {
        boolean read = basic.getUnreadCount() <= 0;
        if (lastMsg != decodedLast || decodedRead == null || decodedRead != read) {
            contents.put(CONTENT_LAST, lastMsg != null ? decoder.decode(lastMsg, read) : null);
            decodedLast = lastMsg;
            decodedRead = read;
        }
        if (draftMsg != decodedDraft) {
            contents.put(CONTENT_DRAFT, draftMsg != null ? decoder.decode(draftMsg, read) : null);
            decodedDraft = draftMsg;
        }
    }

    /**
     * True once the extra info came from the contact query rather than the disk cache (cache-built
     * info carries update time 0).
     */
    public boolean hasExtendUpdate() {
        return extend != null && extend.getUpdateTime() > 0;
    }

    /**
     * Turns a message into its summary text; read tells whether the session has no unread
     * messages.
     */
    public interface ContentDecoder {
        @NonNull
        CharSequence decode(@NonNull AbsMessage message, boolean read);
    }

    /**
     * Top sessions first, newest top first; then newest display time first.
     */
    @Override
    public int compareTo(@NonNull ContactInfo<M, E> other) {
        if (basic.getTop() != other.basic.getTop()) {
            return basic.getTop() ? -1 : 1;
        }
        if (basic.getTop()) {
            return Long.compare(other.basic.getTopTime(), basic.getTopTime());
        }
        return Long.compare(other.getDisplayTime(), getDisplayTime());
    }

    @NonNull
    @Override
    public String toString() {
        return "ContactInfo(id=" + sessionId + ", type=" + type + ", basic=" + basic + ")";
    }
}

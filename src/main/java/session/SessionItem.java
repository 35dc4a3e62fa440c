package session;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a NimTransObj session list: a session id and the time that goes with it (for a
 * message receipt, the time up to which the peer has read).
 */
public class SessionItem implements Parcelable {
    private final String sessionId;
    private final long time;

    public SessionItem(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeLong(time);
    }

    protected SessionItem(Parcel in) {
        sessionId = in.readString();
        time = in.readLong();
    }

    public static final Creator<SessionItem> CREATOR = new Creator<SessionItem>() {
        @Override
        public SessionItem createFromParcel(Parcel in) {
            return new SessionItem(in);
        }

        @Override
        public SessionItem[] newArray(int size) {
            return new SessionItem[size];
        }
    };
}

/*
 * Parcelable holder that carries a client's binder, a string key and a foreground flag through
 * Binder calls to the server. Its fields are filled only by the Parcel constructor, and the
 * getters expose them to the server, which uses the key to index clients, the binder to call back
 * and the flag to choose recipients.
 */
package org.chromium.wow.extension.usage;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class WowClientBinderWrapper implements Parcelable {
    private IBinder binder;
    private String key;
    private boolean foreground;

    /**
     * There are no setters, so an instance built here keeps a null key and binder and a false
     * foreground flag.
     */
    public WowClientBinderWrapper() {
    }

    public IBinder getBinder() {
        return binder;
    }

    public String getKey() {
        return key;
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (key, binder, foreground byte) must match the read order in the Parcel
        // constructor, or every field after a mismatch is read from the wrong bytes.
        dest.writeString(this.key);
        dest.writeStrongBinder(this.binder);
        dest.writeByte(this.foreground ? (byte) 1 : (byte) 0);
    }

    protected WowClientBinderWrapper(Parcel in) {
        this.key = in.readString();
        this.binder = in.readStrongBinder();
        this.foreground = in.readByte() != 0;
    }

    public static final Creator<WowClientBinderWrapper> CREATOR = new Creator<WowClientBinderWrapper>() {
        @Override
        public WowClientBinderWrapper createFromParcel(Parcel source) {
            return new WowClientBinderWrapper(source);
        }

        @Override
        public WowClientBinderWrapper[] newArray(int size) {
            return new WowClientBinderWrapper[size];
        }
    };
}

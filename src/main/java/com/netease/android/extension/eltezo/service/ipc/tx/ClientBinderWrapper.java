/*
 * Pairs a client's IBinder with the SKCSerial that identifies it, and carries both through a
 * Parcel. Identity rests on the serial alone. The Parcel constructor must read the fields in the
 * same order that writeToParcel writes them: serial first, then binder.
 */
package com.netease.android.extension.eltezo.service.ipc.tx;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import utils.TextUtils2;

public class ClientBinderWrapper implements Parcelable {

    /**
     * 该binder对应的序列号
     */
    private SKCSerial serial;

    /**
     * client原本的binder
     */
    @NonNull
    private IBinder binder;

    public ClientBinderWrapper(SKCSerial serial, @NonNull IBinder binder) {
        this.serial = serial;
        this.binder = binder;
    }

    @NonNull
    public IBinder getBinder() {
        return binder;
    }


    ////////////////////////////////////////////////////////////////////
    /// about Parcelable
    ////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ClientBinderWrapper that = (ClientBinderWrapper) obj;
        // The binder is not compared. Two wrappers with equal serials count as the same key in a
        // set or map, even when they hold different binders.
        return TextUtils2.equal(serial, that.serial);
    }

    @Override
    public int hashCode() {
        // Hashes only the serial, which keeps the hash consistent with equals.
        return TextUtils2.hash(serial);
    }

    @Override
    public String toString() {
        return "ClientBinderWrapper{" +
                "skcSerial=" + serial +
                ", binder=" + binder +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.serial, flags);
        // writeStrongBinder passes a reference to the binder object, not a copy of its state. The
        // receiver can then call back into the same remote object.
        dest.writeStrongBinder(this.binder);
    }

    protected ClientBinderWrapper(Parcel in) {
        // The serial is read with SKCSerial's class loader so that its CREATOR can be resolved.
        this.serial = in.readParcelable(SKCSerial.class.getClassLoader());
        this.binder = in.readStrongBinder();
    }

    public static final Creator<ClientBinderWrapper> CREATOR = new Creator<ClientBinderWrapper>() {
        @Override
        public ClientBinderWrapper createFromParcel(Parcel source) {
            return new ClientBinderWrapper(source);
        }

        @Override
        public ClientBinderWrapper[] newArray(int size) {
            return new ClientBinderWrapper[size];
        }
    };

}

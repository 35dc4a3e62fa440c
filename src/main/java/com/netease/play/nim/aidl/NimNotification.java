/*
 * Wraps a single notification object so it can travel through an Android Parcel, for example
 * across a Binder call. The whole object is written with writeSerializable and cast back on read,
 * so writer and reader need compatible versions of its class. A null notification is written and
 * read back as null.
 */
package com.netease.play.nim.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

public class NimNotification implements Parcelable {
    private CustomNotification notification;

    public NimNotification() { }

    public CustomNotification getNotification() {
        return notification;
    }

    public void setNotification(CustomNotification notification) {
        this.notification = notification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(notification);
    }

    protected NimNotification(Parcel in) {
        notification = (CustomNotification) in.readSerializable();
    }

    /**
     * Required by the Parcelable contract; createFromParcel rebuilds the object through the Parcel
     * constructor.
     */
    public static final Creator<NimNotification> CREATOR = new Creator<NimNotification>() {
        @Override
        public NimNotification createFromParcel(Parcel in) {
            return new NimNotification(in);
        }

        @Override
        public NimNotification[] newArray(int size) {
            return new NimNotification[size];
        }
    };
}

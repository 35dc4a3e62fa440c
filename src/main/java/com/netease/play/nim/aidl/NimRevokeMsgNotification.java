/*
 * Carries one revoke-message notification through an Android Parcel by writing it as a
 * Java-serialized value and casting it back when reading. Both sides must share a compatible
 * version of the notification class, and a null notification round-trips as null. An object made
 * with the no-argument constructor has no notification until setNotification is called.
 */
package com.netease.play.nim.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

public class NimRevokeMsgNotification implements Parcelable {
    private RevokeMsgNotification notification;

    public NimRevokeMsgNotification() { }

    public RevokeMsgNotification getNotification() {
        return notification;
    }

    public void setNotification(RevokeMsgNotification notification) {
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

    protected NimRevokeMsgNotification(Parcel in) {
        // A serialized object of another class at this position fails here with
        // ClassCastException.
        notification = (RevokeMsgNotification) in.readSerializable();
    }

    public static final Creator<NimRevokeMsgNotification> CREATOR = new Creator<NimRevokeMsgNotification>() {
        @Override
        public NimRevokeMsgNotification createFromParcel(Parcel in) {
            return new NimRevokeMsgNotification(in);
        }

        @Override
        public NimRevokeMsgNotification[] newArray(int size) {
            return new NimRevokeMsgNotification[size];
        }
    };
}

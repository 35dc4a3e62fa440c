/*
 * Holds the name shared by the parcelable wrappers and writes it to or reads it from a Parcel as
 * one string. Subclasses must write and read any extra fields after it, in the same order.
 */
package com.netease.cloudmusic.core.interprocess.wrapper;

import android.os.Parcel;

public class BaseWrapper {

    private String mName;

    public String getName() {
        return mName;
    }

    public void readFromParcel(Parcel in) {
        mName = in.readString();
    }

    protected void setName(String name) {
        // Rejects null here, but readFromParcel can still leave the name null if a null string was
        // written.
        if (name == null) {
            throw new IllegalArgumentException();
        }
        mName = name;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
    }

}

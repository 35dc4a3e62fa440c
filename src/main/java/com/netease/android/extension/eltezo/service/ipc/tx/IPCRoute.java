/*
 * Holds routing metadata for an IPCPack: the sender's SKCSerial and two optional Bundles. The
 * no-arg constructor leaves all three null. Only the sender serial has a setter, and receiveExtra
 * has no getter here, so receiveExtra only gets a value when it is read from a Parcel. Fields
 * travel in a fixed order: serial, paramExtra, receiveExtra.
 */
package com.netease.android.extension.eltezo.service.ipc.tx;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class IPCRoute implements Parcelable {

    private SKCSerial fromSKCSerial;

    @Nullable
    private Bundle paramExtra;

    @Nullable
    private Bundle receiveExtra;

    /**
     * Every field starts null. Writing is still possible, because writeParcelable and writeBundle
     * both encode null.
     */
    public IPCRoute() {}

    public SKCSerial getFromSKCSerial() {
        return fromSKCSerial;
    }

    @Nullable
    public Bundle getParamExtra() {
        return paramExtra;
    }

    public void setFromSKCSerial(SKCSerial fromSKCSerial) {
        this.fromSKCSerial = fromSKCSerial;
    }

    ////////////////////////////////////////////////////////////////////
    /// about Parcelable
    ////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "IPCRoute{" +
                "fromSKCSerial=" + fromSKCSerial +
                ", paramExtra=" + paramExtra +
                ", receiveExtra=" + receiveExtra +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.fromSKCSerial, flags);
        // For a null Bundle, writeBundle writes a null marker, and readBundle then returns null.
        // Empty extras therefore survive a round trip as null.
        dest.writeBundle(this.paramExtra);
        dest.writeBundle(this.receiveExtra);
    }

    protected IPCRoute(Parcel in) {
        this.fromSKCSerial = in.readParcelable(SKCSerial.class.getClassLoader());
        this.paramExtra = in.readBundle();
        this.receiveExtra = in.readBundle();
    }

    public static final Creator<IPCRoute> CREATOR = new Creator<IPCRoute>() {
        @Override
        public IPCRoute createFromParcel(Parcel source) {
            return new IPCRoute(source);
        }

        @Override
        public IPCRoute[] newArray(int size) {
            return new IPCRoute[size];
        }
    };

}

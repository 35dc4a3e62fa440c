/*
 * Identifies an endpoint by app, name, process id and device number, and carries that identity
 * through Parcels. Equality and hashing use all four fields, so the class works as a map key.
 * ClientBinderWrapper's equality delegates to it. The Parcel constructor reads the three strings
 * and the int in exactly the order writeToParcel writes them.
 */
package com.netease.android.extension.eltezo.service.ipc.tx;

import android.os.Parcel;
import android.os.Parcelable;

import utils.TextUtils2;

public class SKCSerial implements Parcelable {

    private String app;

    private String skcName;

    private int pid;

    private String deviceNum;

    public SKCSerial(String app, String skcName, int pid) {
        // The three-argument form fixes deviceNum to "0". SKCSerial("a", "s", 100) therefore
        // equals SKCSerial("a", "s", 100, "0").
        this(app, skcName, pid, "0");
    }

    public SKCSerial(String app, String skcName, int pid, String deviceNum) {
        this.app = app;
        this.skcName = skcName;
        this.pid = pid;
        this.deviceNum = deviceNum;
    }

    public String getSkcName() {
        return skcName;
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
        SKCSerial that = (SKCSerial) obj;
        // pid is checked first because it is a cheap int comparison. SKCSerial("a", "s", 100) and
        // SKCSerial("a", "s", 101) differ on pid alone, so they are distinct keys.
        return pid == that.pid && TextUtils2.equal(app, that.app) && TextUtils2.equal(skcName, that.skcName) && TextUtils2.equal(deviceNum, that.deviceNum);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal serials always produce equal
        // hashes.
        return TextUtils2.hash(app, skcName, pid, deviceNum);
    }

    @Override
    public String toString() {
        return "SKCSerial{" +
                "app='" + app + '\'' +
                ", skcName='" + skcName + '\'' +
                ", pid=" + pid +
                ", deviceNum='" + deviceNum + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.app);
        dest.writeString(this.skcName);
        // pid sits between the strings in the stream. Reordering any write without matching the
        // constructor would shift every later field.
        dest.writeInt(this.pid);
        dest.writeString(this.deviceNum);
    }

    protected SKCSerial(Parcel in) {
        this.app = in.readString();
        this.skcName = in.readString();
        this.pid = in.readInt();
        this.deviceNum = in.readString();
    }

    public static final Creator<SKCSerial> CREATOR = new Creator<SKCSerial>() {
        @Override
        public SKCSerial createFromParcel(Parcel source) {
            return new SKCSerial(source);
        }

        @Override
        public SKCSerial[] newArray(int size) {
            return new SKCSerial[size];
        }
    };

}

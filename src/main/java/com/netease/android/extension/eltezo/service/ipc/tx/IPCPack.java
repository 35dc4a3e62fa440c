/*
 * Wraps an optional Parcelable payload together with an IPCRoute, so both travel in one Parcel. A
 * pack built in code always starts with an empty route, whose fields callers fill through
 * getIpcRoute. Content and route are written and read back in that order.
 */
package com.netease.android.extension.eltezo.service.ipc.tx;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IPCPack<Content extends Parcelable> implements Parcelable {

    @Nullable
    private Content content;


    @NonNull
    private IPCRoute ipcRoute;

    public IPCPack(@Nullable Content content) {
        this.content = content;
        // The route is created eagerly, so getIpcRoute never returns null for packs built with
        // this constructor.
        this.ipcRoute = new IPCRoute();
    }

    @Nullable
    public Content getContent() {
        return content;
    }

    @NonNull
    public IPCRoute getIpcRoute() {
        return ipcRoute;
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
        return "IPCPack{" +
                "content=" + content +
                ", ipcRoute=" + ipcRoute +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the content's class name, so the reader can recreate the
        // concrete type. A null content is written as null and comes back as null.
        dest.writeParcelable(this.content, flags);
        dest.writeParcelable(this.ipcRoute, flags);
    }

    protected IPCPack(Parcel in) {
        // The content's concrete class is resolved through IPCPack's class loader, so that loader
        // must be able to see it.
        this.content = in.readParcelable(IPCPack.class.getClassLoader());
        this.ipcRoute = in.readParcelable(IPCRoute.class.getClassLoader());
    }

    /**
     * The Creator is raw-typed, so a pack read from a Parcel has no compile-time content type, and
     * callers must cast getContent.
     */
    public static final Creator<IPCPack> CREATOR = new Creator<IPCPack>() {
        @Override
        public IPCPack createFromParcel(Parcel source) {
            return new IPCPack<>(source);
        }

        @Override
        public IPCPack[] newArray(int size) {
            return new IPCPack[size];
        }
    };

}

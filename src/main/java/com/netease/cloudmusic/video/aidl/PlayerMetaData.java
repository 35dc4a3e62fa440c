/*
 * Carries a rendering surface, a media data source and an integer type across a Parcel, for
 * example through a binder call. writeToParcel and the Parcel constructor must handle the three
 * fields in the same order, and CREATOR is what Android uses to rebuild instances from a Parcel.
 */
package com.netease.cloudmusic.video.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

import com.netease.cloudmusic.media.player.IMediaDataSource;

public class PlayerMetaData implements Parcelable {

    public static final Parcelable.Creator<PlayerMetaData> CREATOR = new Parcelable.Creator<PlayerMetaData>() {
        public PlayerMetaData createFromParcel(Parcel in) {
            return new PlayerMetaData(in);
        }

        public PlayerMetaData[] newArray(int size) {
            return new PlayerMetaData[size];
        }
    };
    private IMediaDataSource dataSource;
    private Surface surface;
    private int type;

    public PlayerMetaData() {
    }

    public IMediaDataSource getDataSource() {
        return dataSource;
    }

    public int getType() {
        return type;
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * Returns the object to the state the no-argument constructor leaves it in, so it can be
     * reused.
     */
    public void reset() {
        surface = null;
        dataSource = null;
        type = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDataSource(IMediaDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(surface, flags);
        // The data source travels by Java serialization, so its runtime class and everything it
        // references must be serializable.
        dest.writeSerializable(dataSource);
        dest.writeInt(type);
    }

    public PlayerMetaData(Parcel in) {
        // Reads surface, data source, type in the order writeToParcel wrote them; any other order
        // would misread the bytes.
        this.surface = in.readParcelable(getClass().getClassLoader());
        this.dataSource = (IMediaDataSource) in.readSerializable();
        this.type = in.readInt();
    }
}

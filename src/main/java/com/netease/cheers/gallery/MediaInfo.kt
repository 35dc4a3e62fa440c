/*
 * Describes one picked image or video and moves it through Parcels: writeToParcel writes thirteen
 * values in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. Identity rests only on type and path. The publicly readable path,
 * videoDuration, width and height feed SimpleMediaInfo.convert.
 */
package com.netease.cheers.gallery

import android.os.Parcel
import android.os.Parcelable

/**
 * SimpleMediaInfo.convert treats type 1 as a video and every other value as an image.
 */
class MediaInfo(
    val type: Int,
) : Parcelable {

    /**
     * Like the other mutable fields, this is assigned only by the Parcel constructor; an instance
     * built from type alone keeps null here.
     */
    var path: String? = null
        private set
    private var id: String? = null
    private var preview: Boolean = false
    private var videoCover: String? = null
    var videoDuration: Long = 0
        private set
    private var videoRotate: Int = 0
    private var mimeType: String? = null
    private var dateModified: String? = null
    var width: Int = 0
        private set
    var height: Int = 0
        private set
    private var codec: Int = 0
    private var size: Long = 0L


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two entries with the same type and path are equal even if size, dimensions or any other
     * field differ, which also governs list equality in GalleryResponse.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaInfo) return false

        if (type != other.type) return false
        if (path != other.path) return false

        return true
    }

    /**
     * Consistent with equals; for example type 1 with a null path hashes to 31 * 1 + 0 = 31.
     */
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + (path?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MediaInfo(type=$type, path=$path, id=$id, preview=$preview, videoCover=$videoCover, videoDur=$videoDuration, videoRotate=$videoRotate, mimeType=$mimeType, dateModified=$dateModified, width=$width, height=$height, codec=$codec, size=$size)"
    }

    /**
     * Each write has a matching read at the same position in the Parcel constructor; adding a
     * field means adding it to both places in the same slot.
     */
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeInt(this.type)
        parcel.writeString(this.path)
        parcel.writeString(this.id)
        // Stored as a byte, 1 for true and 0 for false, since the reader compares against zero.
        parcel.writeByte(if (this.preview) 1 else 0)
        parcel.writeString(this.videoCover)
        parcel.writeLong(this.videoDuration)
        parcel.writeInt(this.videoRotate)
        parcel.writeString(this.mimeType)
        parcel.writeString(this.dateModified)
        parcel.writeInt(this.width)
        parcel.writeInt(this.height)
        parcel.writeInt(this.codec)
        parcel.writeLong(this.size)
    }

    /**
     * type is read first because the primary constructor needs it before the body can read the
     * remaining fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt()
    ) {
        path = parcel.readString()
        id = parcel.readString()
        preview = parcel.readByte() != 0.toByte()
        videoCover = parcel.readString()
        videoDuration = parcel.readLong()
        videoRotate = parcel.readInt()
        mimeType = parcel.readString()
        dateModified = parcel.readString()
        width = parcel.readInt()
        height = parcel.readInt()
        codec = parcel.readInt()
        size = parcel.readLong()
    }

    companion object CREATOR : Parcelable.Creator<MediaInfo> {
        override fun createFromParcel(parcel: Parcel): MediaInfo {
            return MediaInfo(parcel)
        }

        override fun newArray(size: Int): Array<MediaInfo?> {
            return arrayOfNulls(size)
        }
    }

}

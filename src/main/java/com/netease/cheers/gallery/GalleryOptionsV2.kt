/*
 * Carries gallery request options between components as a Parcelable: writeToParcel flattens every
 * field in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. Only type, action and source come from the primary constructor, and only they
 * decide equality and the hash. All other fields are assigned only by the Parcel constructor, so
 * an instance built directly keeps their defaults.
 */
package com.netease.cheers.gallery

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class GalleryOptionsV2 constructor(
    private val type: Int = 3,
    private val action: Int = 0,
    private val source: String? = "known"
) : Parcelable {

    /**
     * Readable from outside but assigned only when the object is rebuilt from a parcel.
     */
    var label: String? = ""
        private set
    private var maxSelect = 0
    private var sourceWidth = 0
    private var sourceHeight = 0
    private var columns = 0
    private var minWidth = 0
    private var minHeight = 0
    /**
     * Width divided by height; zero or a negative value means no ratio is set, and resolvedHeight
     * then falls back to sourceHeight.
     */
    private var aspectRatio = 0f
    private var startTime = 0L
    private var endTime = 0L
    private var extras: Bundle? = null
    private var multiple: Boolean = false
    private var previewEnabled: Boolean = false
    private var extraOptions: Bundle? = null
    private var selectedItems: ArrayList<MediaInfo>? = null

    /**
     * 根据宽高比确定高度
     */
    val resolvedHeight: Int
        get() = if (aspectRatio <= 0f) sourceHeight else (sourceWidth / aspectRatio).toInt()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two options that differ only in maxSelect, label, selectedItems or any other non-constructor
     * field still count as equal, and GalleryResponse equality inherits this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GalleryOptionsV2) return false

        if (type != other.type) return false
        if (action != other.action) return false
        if (source != other.source) return false

        return true
    }

    /**
     * Hashes the same three fields as equals, so equal objects always share a hash; for example
     * type 3, action 0 and a null source give 31 * (31 * 3 + 0) + 0 = 2883.
     */
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + action
        result = 31 * result + (source?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GalleryOptionsV2(type=$type, action=$action, source=$source)"
    }

    /**
     * The write order must match the read order in the Parcel constructor field for field, or
     * every later value is read into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.type)
        parcel.writeInt(this.action)
        parcel.writeString(this.source)
        parcel.writeInt(this.maxSelect)
        parcel.writeInt(this.sourceWidth)
        // Writes the derived height into the slot that is read back as sourceHeight; with
        // sourceWidth 1080 and aspectRatio 1.5 it stores 720, and after reading, resolvedHeight is
        // still 1080 / 1.5 = 720 because aspectRatio is restored too.
        parcel.writeInt(this.resolvedHeight)
        parcel.writeInt(this.columns)
        parcel.writeInt(this.minWidth)
        parcel.writeInt(this.minHeight)
        parcel.writeFloat(this.aspectRatio)
        parcel.writeLong(this.startTime)
        parcel.writeLong(this.endTime)
        parcel.writeBundle(this.extras)
        parcel.writeString(this.label)
        // Booleans go out as one byte, 1 or 0; the reader treats any nonzero byte as true.
        parcel.writeByte(if (this.multiple) 1 else 0)
        parcel.writeByte(if (this.previewEnabled) 1 else 0)
        parcel.writeBundle(this.extraOptions)
        // A null list is written as a marker, and createTypedArrayList then returns null, so a
        // missing selection survives the round trip as null rather than as an empty list.
        parcel.writeTypedList(this.selectedItems)
    }

    /**
     * The first three values feed the primary constructor, so they must stay first and in the
     * order type, action, source.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    ) {
        maxSelect = parcel.readInt()
        sourceWidth = parcel.readInt()
        sourceHeight = parcel.readInt()
        columns = parcel.readInt()
        minWidth = parcel.readInt()
        minHeight = parcel.readInt()
        aspectRatio = parcel.readFloat()
        startTime = parcel.readLong()
        endTime = parcel.readLong()
        extras = parcel.readBundle(Bundle::class.java.classLoader)
        label = parcel.readString()
        multiple = parcel.readByte() != 0.toByte()
        previewEnabled = parcel.readByte() != 0.toByte()
        extraOptions = parcel.readBundle(Bundle::class.java.classLoader)
        // The MediaInfo companion object is its Parcelable.Creator, so it is passed directly to
        // build each element.
        selectedItems = parcel.createTypedArrayList(MediaInfo)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * unparcel this class.
     */
    companion object CREATOR : Parcelable.Creator<GalleryOptionsV2> {
        override fun createFromParcel(parcel: Parcel): GalleryOptionsV2 {
            return GalleryOptionsV2(parcel)
        }

        override fun newArray(size: Int): Array<GalleryOptionsV2?> {
            return arrayOfNulls(size)
        }
    }
}

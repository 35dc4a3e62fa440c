/*
 * Pairs the options that started a gallery request with the media items that came back, as a
 * Parcelable. The request is nested as its own Parcelable and the result as a typed list of
 * MediaInfo, and the Parcel constructor reads both back in the order writeToParcel wrote them.
 */
package com.netease.cheers.gallery

import android.os.Parcel
import android.os.Parcelable

class GalleryResponse constructor(
    val request: GalleryOptionsV2? = null,
    val result: ArrayList<MediaInfo>? = ArrayList()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality delegates to GalleryOptionsV2.equals, which compares only type, action and source,
     * and to ArrayList equality, which compares MediaInfo elements by type and path.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GalleryResponse) return false

        if (request != other.request) return false
        if (result != other.result) return false

        return true
    }

    override fun hashCode(): Int {
        // Named result1 because result already names the list property.
        var result1 = request?.hashCode() ?: 0
        result1 = 31 * result1 + (result?.hashCode() ?: 0)
        return result1
    }

    override fun toString(): String {
        return "GalleryResponse(request=$request, result=$result)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable stores the class name before the contents, which is why the reader must
        // supply a class loader that can find GalleryOptionsV2; a null request is written and read
        // back as null.
        parcel.writeParcelable(this.request, flags)
        parcel.writeTypedList(this.result)
    }

    constructor(parcel: Parcel) : this(
        parcel.readParcelable<GalleryOptionsV2>(GalleryOptionsV2::class.java.classLoader),
        parcel.createTypedArrayList(MediaInfo)
    )

    companion object CREATOR : Parcelable.Creator<GalleryResponse> {
        override fun createFromParcel(parcel: Parcel): GalleryResponse {
            return GalleryResponse(parcel)
        }

        override fun newArray(size: Int): Array<GalleryResponse?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Per-dimension speed sample list with a timestamp, sent across processes as a Parcelable.
 * writeToParcel and the parcel constructor must agree on field order.
 */
package com.netease.cloudmusic.diagnose.monitor

import android.os.Parcel
import android.os.Parcelable

data class DimensionSpeedInfo(
    val dimension: String,
    val timestamp: Long,
    val speeds: List<Float>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Mirrors writeToParcel's order. A null string becomes "", and a missing or non-list list
     * becomes empty, so the non-null fields always get a value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readArrayList(Float::class.java.classLoader) as? List<Float> ?: listOf()
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dimension)
        parcel.writeLong(timestamp)
        parcel.writeList(speeds)
    }

    companion object CREATOR : Parcelable.Creator<DimensionSpeedInfo> {
        override fun createFromParcel(parcel: Parcel): DimensionSpeedInfo {
            return DimensionSpeedInfo(parcel)
        }

        override fun newArray(size: Int): Array<DimensionSpeedInfo?> {
            return arrayOfNulls(size)
        }
    }
}

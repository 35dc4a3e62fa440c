/*
 * Snapshot of seven speed series, such as systemSpeeds and cdnSpeeds, that can cross process
 * boundaries as a Parcelable or be turned into a JSONObject. The parcel holds the seven lists back
 * to back with no names. The order in writeToParcel is the only thing that tells them apart on
 * read.
 */
package com.netease.cloudmusic.diagnose.monitor

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class NEDSpeedMonitorInfo(
    val systemSpeeds: List<Float>,
    val appSpeeds: List<Float>,
    val cdnSpeeds: List<Float>,
    val p2pSpeeds: List<Float>,
    val mSpeeds: List<Float>,
    val dSpeeds: List<Float>,
    val pSpeeds: List<Float>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each property maps to a fixed key, such as systemSpeeds to "systemSpeed". The list object
     * itself is put as the value.
     */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("systemSpeed", systemSpeeds)
            put("appSpeed", appSpeeds)
            put("cdnSpeed", cdnSpeeds)
            put("p2pSpeed", p2pSpeeds)
            put("mSpeed", mSpeeds)
            put("dSpeed", dSpeeds)
            put("pSpeed", pSpeeds)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(systemSpeeds)
        parcel.writeList(appSpeeds)
        parcel.writeList(cdnSpeeds)
        parcel.writeList(p2pSpeeds)
        parcel.writeList(mSpeeds)
        parcel.writeList(dSpeeds)
        parcel.writeList(pSpeeds)
    }

    companion object CREATOR : Parcelable.Creator<NEDSpeedMonitorInfo> {
        override fun createFromParcel(parcel: Parcel): NEDSpeedMonitorInfo {
            return NEDSpeedMonitorInfo(parcel)
        }

        override fun newArray(size: Int): Array<NEDSpeedMonitorInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The seven reads follow writeToParcel's order exactly. Because every list has the same type,
     * swapping two lines would give no error but would put, for example, cdnSpeeds data into
     * p2pSpeeds. A list that comes back null or is not a List becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readArrayList(Float::class.java.classLoader) as? List<Float> ?: listOf(),
        parcel.readArrayList(Float::class.java.classLoader) as? List<Float> ?: listOf(),
        parcel.readArrayList(Float::class.java.classLoader) as? List<Float> ?: listOf(),
        parcel.readArrayList(Float::class.java.classLoader) as? List<Float> ?: listOf(),
        parcel.readArrayList(Float::class.java.classLoader) as? List<Float> ?: listOf(),
        parcel.readArrayList(Float::class.java.classLoader) as? List<Float> ?: listOf(),
        parcel.readArrayList(Float::class.java.classLoader) as? List<Float> ?: listOf()
    )
}

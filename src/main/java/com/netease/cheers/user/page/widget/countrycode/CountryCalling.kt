/*
 * Holds one dialling entry: a numeric calling code, a region code such as "CN", and display names
 * keyed by region code. It writes and reads itself through a Parcel by hand so it can be passed
 * between Android components. The display helpers choose a name for the device region and fall
 * back to the "US" name. The companion object supplies the Parcel creator and two fixed entries.
 */
package com.netease.cheers.user.page.widget.countrycode

import android.os.Parcel
import android.os.Parcelable

import com.netease.cloudmusic.INoProguard

import java.util.LinkedHashMap
import java.util.Locale

/**
 *
 * @property names Key为[Locale.getCountry] 如“US” "CN"， 其中US为英文名
 */
data class CountryCalling(
    val code: Int,
    /**
     * 如，CN，US这里是国家代码/而非国家名字，如需用国家名字调用[getCurrentCountry]
     */
    val countryCode: String,
    val names: Map<String, String>,
) : Parcelable, INoProguard {

    /**
     * Tries the device's region first, then "US", then returns an empty string; for example, on a
     * device set to "ID", defaultCountry() gives "Taiwan".
     */
    fun getCurrentCountry() = names[Locale.getDefault().country] ?: names["US"] ?: ""

    /**
     * The index letter comes from the "US" name, so names in other regions don't affect sorting;
     * it is 'A' when there is no "US" entry.
     */
    fun getLetter() = names["US"]?.first() ?: 'A'

    /**
     * For USA() this gives "US+1".
     */
    fun show() = "$countryCode+${code.toString()}"

    override fun describeContents(): Int = 0

    /**
     * The order here must match createFromParcel: code, countryCode, the entry count, then each
     * key followed by its value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(code)
        out.writeString(countryCode)
        out.writeInt(names.size)
        for ((k, v) in names) {
            out.writeString(k)
            out.writeString(v)
        }
    }

    class ParcelCreator : Parcelable.Creator<CountryCalling> {
        override fun createFromParcel(parcel: Parcel): CountryCalling {
            val code = parcel.readInt()
            val letter = parcel.readString()!!
            val size = parcel.readInt()
            // LinkedHashMap keeps the entries in the order they were written.
            val names = LinkedHashMap<String, String>(size)
            repeat(size) {
                val k = parcel.readString()!!
                val v = parcel.readString()!!
                names[k] = v
            }
            return CountryCalling(code, letter, names)
        }

        override fun newArray(size: Int): Array<CountryCalling?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CountryCalling> = ParcelCreator()

        @JvmStatic
        fun defaultCountry() = CountryCalling(
            code = 886,
            countryCode = "TW",
            names = mapOf(
                "CN" to "台湾",
                "US" to "Taiwan",
                "ID" to "Taiwan",
            )
        )

        @JvmStatic
        fun USA() = CountryCalling(
            code = 1,
            countryCode = "US",
            names = mapOf(
                "CN" to "美国",
                "US" to "America",
            )
        )
    }
}

/*
 * Carries a status message with optional jump link text and title, and passes it between
 * components as a Parcelable. Only the four mutable strings travel through the parcel. The two
 * fixed tags are rebuilt from their initializers on the receiving side.
 */
package com.netease.cloudmusic.diagnose.info

import android.os.Parcel
import android.os.Parcelable

class NEDNetEventInfo() : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    var text: String? = null
    var state: String? = null
    var jumpUrl: String? = null
    var jumpTitle: String? = null
    /**
     * Constant tags: they are not written by writeToParcel, so every copy, parcelled or not, holds
     * these same values.
     */
    val bi: String = "mod_netstatus_check_guide"
    val jumpBi: String = "btn_netstatus_check_guide_into"

    override fun toString(): String {
        return "NEDNetEventInfo: { " +
                "text: $text, " +
                "state: $state, " +
                "jumpUrl: $jumpUrl, " +
                "jumpTitle: $jumpTitle, " +
                "bi: $bi, " +
                "jumpBi:$jumpBi " +
                "}"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(text)
            writeString(state)
            writeString(jumpUrl)
            writeString(jumpTitle)
        }
    }

    companion object CREATOR : Parcelable.Creator<NEDNetEventInfo> {
        override fun createFromParcel(parcel: Parcel): NEDNetEventInfo {
            return NEDNetEventInfo(parcel)
        }

        override fun newArray(size: Int): Array<NEDNetEventInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads must stay in the exact order writeToParcel writes them, since the parcel holds four
     * untagged strings.
     */
    constructor(parcel: Parcel) : this() {
        text = parcel.readString()
        state = parcel.readString()
        jumpUrl = parcel.readString()
        jumpTitle = parcel.readString()
    }
}

/*
 * Carries a Throwable's message and stack trace across processes as plain strings, since the
 * Throwable itself is not sent. from copies a Throwable into one, and writeToParcel sends the
 * message, then the stack array. The Parcel constructor, used by CREATOR, reads them back in that
 * same order.
 */
package com.netease.cloudmusic.core.interprocess.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *     desc   : Throwable Parcelable 版本，跨进程传递 Throwable 时使用
 */
class ThrowableParcelable() : Parcelable {
    var message: String = ""

    var stackTrace: Array<String> = emptyArray()

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents() = 0
    fun readFromParcel(parcel: Parcel) {
        // A missing string reads back as empty, matching the empty default for a null throwable
        // message.
        message = parcel.readString() ?: ""
        // readArray always yields an Object[], so the elements are taken one by one
        stackTrace = parcel.readArray(ThrowableParcelable::class.java.classLoader)
                ?.filterIsInstance<String>()
                ?.toTypedArray() ?: emptyArray()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.apply {
            writeString(message)
        }
        dest?.apply {
            writeArray(stackTrace)
        }
    }

    companion object {
        @JvmStatic
        fun from(throwable: Throwable) = ThrowableParcelable().apply {
            message = throwable.message ?: ""
            // Each frame becomes its StackTraceElement.toString() text, so the receiver gets
            // readable lines, not frames it can rebuild.
            stackTrace = throwable.stackTrace.asSequence()
                    .map {
                        it.toString()
                    }.toList()
                    .toTypedArray()
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ThrowableParcelable> {
            override fun createFromParcel(parcel: Parcel): ThrowableParcelable {
                return ThrowableParcelable(parcel)
            }

            override fun newArray(size: Int): Array<ThrowableParcelable?> {
                return arrayOfNulls(size)
            }
        }
    }
}

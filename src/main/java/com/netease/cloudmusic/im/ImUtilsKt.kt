package com.netease.cloudmusic.im

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import org.json.JSONObject

fun CharSequence.colorize(color: Int): CharSequence {
    return SpannableString(this).also {
        // INCLUSIVE_EXCLUSIVE: text inserted at the start takes the color, text inserted at the
        // end does not.
        it.setSpan(ForegroundColorSpan(color), 0, it.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}

/**
 * Null, JSON null and unparsable text all give 0. "1.5" also gives 0, while the number 2.9
 * truncates to 2.
 */
fun Any?.toInt(): Int {
    if (this == null) return 0
    return if (this == JSONObject.NULL) 0
    else if (this is Number) toInt()
    else try {
        Integer.parseInt(toString())
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        0
    }
}

/**
 * The value as an Int read the way toInt reads it (null, JSON null and unparsable text give 0),
 * with a negative result also given as 0, so callers can test "> 0" for a set value.
 */
fun Any?.toValidInt(): Int {
    val value = toInt()
    return if (value < 0) 0 else value
}

fun Any?.toLong(): Long {
    if (this == null) return 0
    return if (this == JSONObject.NULL) 0
    else if (this is Number) toLong()
    else try {
        java.lang.Long.parseLong(toString())
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        0
    }
}

inline fun Any?.toStringValue(): String {
    if (this == null) return ""
    // JSON null gives an empty string, not the text "null".
    return if (this == JSONObject.NULL) ""
    else if (this is String) this
    else toString()
}

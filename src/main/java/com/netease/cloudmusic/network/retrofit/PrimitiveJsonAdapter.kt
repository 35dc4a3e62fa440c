package com.netease.cloudmusic.network.retrofit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

/**
 * Reads a primitive field without failing on a server's loose values: JSON null gives
 * defaultValue, a string is parsed (defaultValue when it does not parse, e.g. "" for an int), and
 * any other token is read as the primitive itself.
 */
abstract class PrimitiveJsonAdapter<T> : JsonAdapter<T>() {

    abstract fun defaultValue(): T

    abstract fun parse(string: String): T

    abstract fun read(reader: JsonReader): T

    override fun fromJson(reader: JsonReader): T {
        return when (reader.peek()) {
            JsonReader.Token.NULL -> {
                reader.nextNull<Unit>()
                defaultValue()
            }

            JsonReader.Token.STRING -> {
                val string = reader.nextString()
                try {
                    parse(string.trim())
                } catch (e: NumberFormatException) {
                    defaultValue()
                }
            }

            else -> read(reader)
        }
    }
}

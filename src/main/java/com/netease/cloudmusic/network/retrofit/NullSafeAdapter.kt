/*
 * Installs a Moshi adapter factory that replaces the default handling of String and of the
 * primitive int, long, boolean, float and double types. For String targets any JSON value is
 * accepted. A null becomes an empty string, and an object or array is rebuilt as JSON text with
 * null-valued fields dropped. For the primitive types, each nested object gives the
 * PrimitiveJsonAdapter base a default value, a parser for text and a direct token reader.
 */
package com.netease.cloudmusic.network.retrofit

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

object NullSafeAdapter : JsonAdapter.Factory, INoProguard {
    /**
     * Matching is by exact Type, so Integer.TYPE matches only primitive int and not a boxed
     * Integer. Any unmatched type returns null, which tells Moshi to try its next factory.
     * Annotations are ignored.
     */
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? =
        when (type) {
            String::class.java -> StringAdapter
            java.lang.Integer.TYPE -> IntegerAdapter
            java.lang.Long.TYPE -> LongAdapter
            java.lang.Boolean.TYPE -> BooleanAdapter
            java.lang.Float.TYPE -> FloatAdapter
            java.lang.Double.TYPE -> DoubleAdapter
            else -> null
        }

    private object StringAdapter : JsonAdapter<String>() {
        private fun appendComma(sb: StringBuilder, reader: JsonReader) {
            // A separator is written only when another element follows in the same container, so
            // the last value gets no comma.
            if (reader.hasNext()) sb.append(",")
        }

        private fun escape(s: String): String {
            val out = StringBuilder()
            for (c in s) {
                when {
                    c == '"' -> out.append("\\\"")
                    c == '\\' -> out.append("\\\\")
                    c == '\n' -> out.append("\\n")
                    c == '\r' -> out.append("\\r")
                    c == '\t' -> out.append("\\t")
                    c < ' ' -> out.append(String.format("\\u%04x", c - '\u0000'))
                    else -> out.append(c)
                }
            }
            return out.toString()
        }

        private fun readArray(reader: JsonReader): String {
            reader.beginArray()
            val builder = StringBuilder("[")
            while (reader.hasNext()) {
                readValue(reader, builder)
            }
            // A trailing comma is left when the last element is null, because the NULL branch
            // skips it without undoing the comma the previous element wrote. For example, [1,null]
            // builds "[1," and is trimmed here to "[1]".
            if (builder[builder.lastIndex] == ',') builder.deleteCharAt(builder.lastIndex)
            reader.endArray()
            return builder.append("]").toString()
        }

        /**
         * This handles one token inside an object or array and appends its text to sb. For a
         * field, the name and its value are handled on two successive calls from the caller's
         * loop.
         */
        private fun readValue(reader: JsonReader, sb: StringBuilder) {
            when (reader.peek()) {
                JsonReader.Token.NULL -> {
                    reader.nextNull<Unit>()
                }

                JsonReader.Token.BEGIN_OBJECT -> {
                    sb.append(readObject(reader))
                    appendComma(sb, reader)
                }

                JsonReader.Token.BEGIN_ARRAY -> {
                    sb.append(readArray(reader))
                    appendComma(sb, reader)
                }

                JsonReader.Token.NAME -> {
                    val name = reader.nextName()
                    // Fields with a null value are dropped, along with a trailing comma left before them
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        // For example, {"a":1,"b":null} has built "{\"a\" : 1," by this point, and
                        // dropping "b" trims it to "{\"a\" : 1".
                        if (reader.hasNext().not() && sb.isNotEmpty() && sb[sb.lastIndex] == ',') {
                            sb.deleteCharAt(sb.lastIndex)
                        }
                    } else {
                        // Only the name and colon are written here; the value is read on the
                        // caller's next loop pass.
                        sb.append("\"").append(escape(name)).append("\" : ")
                    }
                }

                JsonReader.Token.BOOLEAN -> {
                    sb.append(reader.nextBoolean())
                    appendComma(sb, reader)
                }

                JsonReader.Token.NUMBER -> {
                    // Numbers are read as their literal text, so 1.50 stays 1.50 and large
                    // integers keep every digit.
                    sb.append(reader.nextString())
                    appendComma(sb, reader)
                }

                else -> {
                    // The remaining tokens are strings, which are escaped and re-quoted so the
                    // rebuilt text stays valid JSON.
                    sb.append("\"")
                    sb.append(escape(reader.nextString()))
                    sb.append("\"")
                    appendComma(sb, reader)
                }
            }
        }

        private fun readObject(reader: JsonReader): String {
            reader.beginObject()
            val builder = StringBuilder("{")
            while (reader.hasNext()) {
                readValue(reader, builder)
            }
            reader.endObject()
            return builder.append("}").toString()
        }

        /**
         * A top-level null yields "" instead of null. Objects and arrays yield their JSON text,
         * and other scalars are read through nextString.
         */
        override fun fromJson(reader: JsonReader): String? {
            return when (reader.peek()) {
                JsonReader.Token.NULL -> {
                    reader.nextNull<Unit>()
                    ""
                }

                JsonReader.Token.BEGIN_OBJECT -> {
                    readObject(reader)
                }

                JsonReader.Token.BEGIN_ARRAY -> {
                    readArray(reader)
                }

                JsonReader.Token.NAME -> {
                    reader.nextName()
                }

                else -> {
                    reader.nextString()
                }
            }
        }

        override fun toJson(writer: JsonWriter, value: String?) {
            // A null is written as an empty string, so this adapter never emits a JSON null.
            writer.value(value ?: "")
        }
    }

    private object IntegerAdapter : PrimitiveJsonAdapter<Int>() {
        override fun defaultValue() = 0

        /**
         * toInt throws NumberFormatException on text that is not an integer. The Long, Float and
         * Double parsers behave the same way.
         */
        override fun parse(string: String) = string.toInt()

        override fun read(reader: JsonReader) = reader.nextInt()

        override fun toJson(writer: JsonWriter, value: Int?) {
            writer.value(value)
        }
    }

    private object LongAdapter : PrimitiveJsonAdapter<Long>() {
        override fun defaultValue() = 0L

        override fun parse(string: String) = string.toLong()

        override fun read(reader: JsonReader) = reader.nextLong()

        override fun toJson(writer: JsonWriter, value: Long?) {
            writer.value(value)
        }
    }

    private object BooleanAdapter : PrimitiveJsonAdapter<Boolean>() {
        override fun defaultValue() = false

        /**
         * toBoolean gives true only for "true" in any letter case; any other text gives false.
         */
        override fun parse(string: String) = string.toBoolean()

        override fun read(reader: JsonReader) = reader.nextBoolean()

        override fun toJson(writer: JsonWriter, value: Boolean?) {
            writer.value(value)
        }
    }

    private object FloatAdapter : PrimitiveJsonAdapter<Float>() {
        override fun defaultValue() = 0.0f

        override fun parse(string: String) = string.toFloat()

        /**
         * The value is read as a double and then narrowed, so any precision beyond float range is
         * lost.
         */
        override fun read(reader: JsonReader): Float = reader.nextDouble().toFloat()

        override fun toJson(writer: JsonWriter, value: Float?) {
            writer.value(value)
        }
    }

    private object DoubleAdapter : PrimitiveJsonAdapter<Double>() {
        override fun defaultValue() = 0.0

        override fun parse(string: String) = string.toDouble()

        override fun read(reader: JsonReader) = reader.nextDouble()

        override fun toJson(writer: JsonWriter, value: Double?) {
            writer.value(value)
        }
    }
}

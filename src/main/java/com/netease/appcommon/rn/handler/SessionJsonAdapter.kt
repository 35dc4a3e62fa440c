/*
 * Converts Session values to and from JSON objects through Moshi. fromJson matches each key
 * against a fixed name list and rejects explicit nulls or absent keys for the six non-null fields.
 * It also records in a bit mask whether displayMessage appeared. If it did, Session is built
 * directly; if not, a reflective constructor that takes the mask is looked up once, cached and
 * used so Session's own default fills that field. toJson writes all eleven fields in one fixed
 * order.
 */
package com.netease.appcommon.rn.handler

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SessionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Session>() {

    @Volatile
    private var constructorRef: Constructor<Session>? = null
    /**
     * selectName returns the position in this list, which the when branches in fromJson match on
     * and which also gives the mask bit (index 10 is bit 0x400), so reordering names means
     * renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "sessionId",
        "moyiId",
        "nickName",
        "remarkName",
        "avatarUrl",
        "sessionType",
        "unreadCount",
        "age",
        "gender",
        "realMan",
        "displayMessage",
    )
    /**
     * Used only for sessionId; fromJson still checks its result for null so that a JSON null fails
     * with the field's name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "sessionId"
    )
    /**
     * One adapter serves all five nullable string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "moyiId"
    )
    /**
     * Shared by the five Int fields; the primitive type is requested because none of them may be
     * null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "sessionType"
    )

    /**
     * 29 is the exact length of "GeneratedJsonAdapter(Session)", so the builder never grows.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Session").append(')')
    }

    /**
     * A local left null means its key was never seen, which the checks after the loop turn into
     * missingProperty errors.
     */
    override fun fromJson(reader: JsonReader): Session {
        var sessionId: String? = null
        var moyiId: String? = null
        var nickName: String? = null
        var remarkName: String? = null
        var avatarUrl: String? = null
        var sessionType: Int? = null
        var unreadCount: Int? = null
        var age: Int? = null
        var gender: Int? = null
        var realMan: Int? = null
        var displayMessage: String? = null
        // Bit 10 is cleared once displayMessage is read, so its default value is not used
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sessionId = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails here with unexpectedNull,
                    // while an absent key fails later with missingProperty.
                    if (sessionId == null) {
                        throw Util.unexpectedNull("sessionId", "sessionId", reader)
                    }
                }
                1 -> moyiId = nullableStringAdapter.fromJson(reader)
                2 -> nickName = nullableStringAdapter.fromJson(reader)
                3 -> remarkName = nullableStringAdapter.fromJson(reader)
                4 -> avatarUrl = nullableStringAdapter.fromJson(reader)
                5 -> {
                    sessionType = intAdapter.fromJson(reader)
                    if (sessionType == null) {
                        throw Util.unexpectedNull("sessionType", "sessionType", reader)
                    }
                }
                6 -> {
                    unreadCount = intAdapter.fromJson(reader)
                    if (unreadCount == null) {
                        throw Util.unexpectedNull("unreadCount", "unreadCount", reader)
                    }
                }
                7 -> {
                    age = intAdapter.fromJson(reader)
                    if (age == null) {
                        throw Util.unexpectedNull("age", "age", reader)
                    }
                }
                8 -> {
                    gender = intAdapter.fromJson(reader)
                    if (gender == null) {
                        throw Util.unexpectedNull("gender", "gender", reader)
                    }
                }
                9 -> {
                    realMan = intAdapter.fromJson(reader)
                    if (realMan == null) {
                        throw Util.unexpectedNull("realMan", "realMan", reader)
                    }
                }
                10 -> {
                    displayMessage = nullableStringAdapter.fromJson(reader)
                    // 0x400 is 1 shl 10; clearing it from -1 yields 0xfffffbff, and a repeated key
                    // clears the same bit again with no further effect.
                    mask0 = mask0 and 0x400.inv()
                }
            }
        }
        reader.endObject()
        // Example: a body containing displayMessage leaves mask0 at 0xfffffbff and takes this
        // direct path; a body without it leaves mask0 at -1 and falls to the reflective branch.
        if (mask0 == 0xfffffbff.toInt()) {
            // Required fields are checked in declaration order, so only the first absent one is
            // reported.
            if (sessionId == null) {
                throw Util.missingProperty("sessionId", "sessionId", reader)
            }
            if (sessionType == null) {
                throw Util.missingProperty("sessionType", "sessionType", reader)
            }
            if (unreadCount == null) {
                throw Util.missingProperty("unreadCount", "unreadCount", reader)
            }
            if (age == null) {
                throw Util.missingProperty("age", "age", reader)
            }
            if (gender == null) {
                throw Util.missingProperty("gender", "gender", reader)
            }
            if (realMan == null) {
                throw Util.missingProperty("realMan", "realMan", reader)
            }
            return Session(
                sessionId = sessionId,
                moyiId = moyiId,
                nickName = nickName,
                remarkName = remarkName,
                avatarUrl = avatarUrl,
                sessionType = sessionType,
                unreadCount = unreadCount,
                age = age,
                gender = gender,
                realMan = realMan,
                displayMessage = displayMessage
            )
        } else {
            // The parameter list is the eleven field types followed by the Int mask and the marker
            // type; it must match Session's default-argument constructor exactly or
            // getDeclaredConstructor throws NoSuchMethodException.
            val localConstructor: Constructor<Session> = this.constructorRef ?: Session::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Required values are still checked here, the mask tells the constructor which
            // parameters to replace with defaults, and the marker slot is passed null.
            val result = localConstructor.newInstance(
                sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
                moyiId,
                nickName,
                remarkName,
                avatarUrl,
                sessionType ?: throw Util.missingProperty("sessionType", "sessionType", reader),
                unreadCount ?: throw Util.missingProperty("unreadCount", "unreadCount", reader),
                age ?: throw Util.missingProperty("age", "age", reader),
                gender ?: throw Util.missingProperty("gender", "gender", reader),
                realMan ?: throw Util.missingProperty("realMan", "realMan", reader),
                displayMessage,
                mask0,
                null
            )
            return result
        }
    }

    /**
     * Null values are refused here; callers that need null must wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: Session?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list, and every field is written on
        // each call whatever its value.
        writer.beginObject()
        writer.name("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("moyiId")
        nullableStringAdapter.toJson(writer, value.moyiId)
        writer.name("nickName")
        nullableStringAdapter.toJson(writer, value.nickName)
        writer.name("remarkName")
        nullableStringAdapter.toJson(writer, value.remarkName)
        writer.name("avatarUrl")
        nullableStringAdapter.toJson(writer, value.avatarUrl)
        writer.name("sessionType")
        intAdapter.toJson(writer, value.sessionType)
        writer.name("unreadCount")
        intAdapter.toJson(writer, value.unreadCount)
        writer.name("age")
        intAdapter.toJson(writer, value.age)
        writer.name("gender")
        intAdapter.toJson(writer, value.gender)
        writer.name("realMan")
        intAdapter.toJson(writer, value.realMan)
        writer.name("displayMessage")
        nullableStringAdapter.toJson(writer, value.displayMessage)
        writer.endObject()
    }
}

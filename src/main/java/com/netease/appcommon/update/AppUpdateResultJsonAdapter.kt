/*
 * Reads and writes AppUpdateResult as a JSON object with the keys latestVersion, status and
 * explain, all through one nullable string adapter. fromJson records in a bit mask which keys
 * appeared. When all three keys were seen, it calls the primary constructor. Otherwise it calls
 * the Kotlin defaults constructor, so missing fields take their declared defaults. That
 * constructor is found by reflection once and cached in a volatile field shared across calls.
 */
package com.netease.appcommon.update

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppUpdateResultJsonAdapter(moshi: Moshi) : JsonAdapter<AppUpdateResult>() {

    /**
     * Option indexes 0, 1 and 2 map to the branches in fromJson, so reordering these names would
     * swap the fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("latestVersion", "status", "explain")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "latestVersion"
    )

    @Volatile
    private var constructorRef: Constructor<AppUpdateResult>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AppUpdateResult").append(')')
    }

    override fun fromJson(reader: JsonReader): AppUpdateResult {
        var latestVersion: String? = null
        var status: String? = null
        var explain: String? = null

        reader.beginObject()
        // All bits start set, and bit 0, 1 or 2 is cleared when its key is read. For example, if
        // only status is present, the mask is -1 - 2 = 0xFFFFFFFD, which routes to the defaults
        // constructor.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    latestVersion = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0x00.inv() - 0x01)
                }
                1 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0x00.inv() - 0x02)
                }
                2 -> {
                    explain = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0x00.inv() - 0x04)
                }
            }
        }

        reader.endObject()
        return when (mask) {
            // All three low bits are cleared, so every key appeared, even if its value was null.
            0xfffffff8.toInt() -> AppUpdateResult(latestVersion,
                    status,
                    explain
            )
            else -> {
                // Use the synthetic defaults constructor, cached after the first lookup
                val localConstructor: Constructor<AppUpdateResult> = this.constructorRef
                        ?: AppUpdateResult::class.java.getDeclaredConstructor(
                                String::class.java,
                                String::class.java,
                                String::class.java,
                                Int::class.javaPrimitiveType,
                                Util.DEFAULT_CONSTRUCTOR_MARKER
                        ).also { this.constructorRef = it }
                // The set bits in the mask tell the defaults constructor which parameters to
                // replace with declared defaults, and the trailing null fills the marker
                // parameter.
                return localConstructor.newInstance(
                        latestVersion,
                        status,
                        explain,
                        mask,
                        null
                )
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppUpdateResult?) {
        // Null values are rejected here; callers must wrap the adapter with nullSafe() instead.
        if (value_ == null) throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()
        writer.name("latestVersion")
        nullableStringAdapter.toJson(writer, value_.latestVersion)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("explain")
        nullableStringAdapter.toJson(writer, value_.explain)
        writer.endObject()
    }
}

/*
 * Reads and writes WebApiConfigItem as JSON with Moshi. fromJson matches each key to its index in
 * `options` and decodes the value with a delegate adapter chosen by field type. It also clears
 * that index's bit in a mask, and skips unknown keys. If all twelve keys appeared, it calls the
 * primary constructor. Otherwise it calls the Kotlin defaults constructor, found once by
 * reflection and cached in constructorRef, passing the mask so absent fields take their declared
 * defaults. toJson writes all twelve fields in the same order.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WebApiConfigItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebApiConfigItem>() {
    /**
     * Order matters: selectName returns the position here, and position i selects the matching
     * when branch and mask bit 1 shl i.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "url", "action", "params",
        "options", "networkCenterKey", "isEncrypt", "id", "method", "conditions", "force",
        "uuid")

    /**
     * One non-null String adapter serves type, url, action, method and uuid.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
        emptySet(), "params")

    private val mapOfStringImageConfigAdapter: JsonAdapter<Map<String, ImageConfig>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
        ImageConfig::class.java), emptySet(), "options")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "networkCenterKey")

    /**
     * Primitive boolean type for isEncrypt; force uses the boxed type below so JSON null is
     * accepted.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isEncrypt")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java,
        emptySet(), "force")

    /**
     * Volatile so a constructor looked up on one thread is seen by others; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<WebApiConfigItem>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("WebApiConfigItem").append(')')
    }

    override fun fromJson(reader: JsonReader): WebApiConfigItem {
        var type: String? = null
        var url: String? = null
        var action: String? = null
        var params: Map<String, String>? = null
        var options_: Map<String, ImageConfig>? = null
        var networkCenterKey: String? = null
        // The initial false is never used for a missing key: the bit stays set and the defaults
        // constructor substitutes true.
        var isEncrypt: Boolean? = false
        var id: String? = null
        var method: String? = null
        var conditions: String? = null
        var force: Boolean? = null
        var uuid: String? = null
        // Each cleared bit marks a property that was read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null for a non-null field throws a JsonDataException, while
                    // an absent key is fine and falls back to the default.
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
                        reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
                        "action", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    params = mapOfStringStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("params", "params", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    options_ = mapOfStringImageConfigAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("options_", "options", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    // Nullable fields accept an explicit null and still clear their bit, so the
                    // null is kept rather than replaced by a default.
                    networkCenterKey = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    isEncrypt = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isEncrypt",
                        "isEncrypt", reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method",
                        "method", reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    conditions = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    // With {"force": null}, force becomes null, not its default false.
                    force = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid",
                        reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the low twelve bits correspond to properties, so this value means every one was
        // read. A duplicate key overwrites the earlier value and leaves the mask unchanged.
        if (mask0 == 0xfffff000.toInt()) {
            // All properties were present, so the constructor can be called directly
            return WebApiConfigItem(
                type = type as String,
                url = url as String,
                action = action as String,
                params = params as Map<String, String>,
                options = options_ as Map<String, ImageConfig>,
                networkCenterKey = networkCenterKey,
                isEncrypt = isEncrypt as Boolean,
                id = id,
                method = method as String,
                conditions = conditions,
                force = force,
                uuid = uuid as String
            )
        } else {
            // Missing properties take their defaults through the synthetic defaults constructor
            val localConstructor: Constructor<WebApiConfigItem> = this.constructorRef
                ?: WebApiConfigItem::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Map::class.java, Map::class.java,
                    String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                    String::class.java, String::class.java, Boolean::class.javaObjectType,
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The defaults constructor ignores arguments whose mask bit is set. With mask
            // 0xFFFFFFFD only url is taken, and the rest become "API", "", "", empty maps, null,
            // true, null, "GET", null, false and "". The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                type,
                url,
                action,
                params,
                options_,
                networkCenterKey,
                isEncrypt,
                id,
                method,
                conditions,
                force,
                uuid,
                mask0,
                null
            )
        }
    }

    /**
     * A null item cannot be written directly; nullSafe() wraps this adapter to emit JSON null
     * instead.
     */
    override fun toJson(writer: JsonWriter, value_: WebApiConfigItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Field names match those read by fromJson, so written output reads back into an equal
        // item.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("action")
        stringAdapter.toJson(writer, value_.action)
        writer.name("params")
        mapOfStringStringAdapter.toJson(writer, value_.params)
        writer.name("options")
        mapOfStringImageConfigAdapter.toJson(writer, value_.options)
        writer.name("networkCenterKey")
        // How a null here appears in the output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.networkCenterKey)
        writer.name("isEncrypt")
        booleanAdapter.toJson(writer, value_.isEncrypt)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("method")
        stringAdapter.toJson(writer, value_.method)
        writer.name("conditions")
        nullableStringAdapter.toJson(writer, value_.conditions)
        writer.name("force")
        nullableBooleanAdapter.toJson(writer, value_.force)
        writer.name("uuid")
        stringAdapter.toJson(writer, value_.uuid)
        writer.endObject()
    }
}

/*
 * Converts WebAppConfig to and from JSON objects with Moshi, using one sub-adapter for each field
 * type. fromJson reads each known name into a local variable and clears one mask bit for each of
 * the seven constructor parameters it sees. It then calls the constructor directly if all seven
 * were present; otherwise it calls the Kotlin defaults constructor, found by reflection and
 * cached. appKey is not a constructor argument, so it is set on the built object afterwards.
 * toJson writes all eight names in a fixed order, nulls included.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WebAppConfigJsonAdapter(moshi: Moshi) : JsonAdapter<WebAppConfig>() {
    /**
     * Caches the defaults constructor; Volatile makes a lookup done by one thread visible to
     * others, and a race only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<WebAppConfig>? = null

    /**
     * The index of each name here is the value the when branches in fromJson match on, so
     * reordering these names would map JSON values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("version", "language", "timestamp",
            "apps", "settings", "originUrl", "downloadUrl", "appKey")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "version")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "language")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "timestamp")

    private val nullableMapOfStringWebAppAdapter: JsonAdapter<Map<String, WebApp>?> = moshi.adapter(
            Types.newParameterizedType(MutableMap::class.java, String::class.java, WebApp::class.java),
            emptySet(), "apps")

    private val nullableConfigSettingAdapter: JsonAdapter<ConfigSetting?> = moshi.adapter(ConfigSetting::class.java, emptySet(), "settings")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "appKey")

    override fun fromJson(reader: JsonReader): WebAppConfig {
        var version: Int? = null
        var language: String? = null
        var timestamp: Long = 0L
        var apps: Map<String, WebApp>? = null
        var settings: ConfigSetting? = null
        var originUrl: String? = null
        var downloadUrl: String? = null
        var appKey: String? = null
        reader.beginObject()
        // Starts with every bit set; bits 0 to 6 stand for the seven constructor parameters in
        // declaration order, and a cleared bit means that name appeared in the JSON.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName returns -1 for a name not in options; both the name and its whole
                    // value are skipped, so unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    version = nullableIntAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    language = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    val value = longAdapter.fromJson(reader)
                    // An explicit null timestamp is rejected because the field is a primitive
                    // long; an absent timestamp leaves bit 2 set.
                    timestamp = (value ?: throw Util.unexpectedNull("timestamp", "timestamp", reader))
                    mask = mask and 4.inv()
                }
                3 -> {
                    apps = nullableMapOfStringWebAppAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    settings = nullableConfigSettingAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    originUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    downloadUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                // appKey leaves the mask alone because it is not a constructor argument, and an
                // explicit null fails here.
                7 -> appKey = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("appKey", "appKey", reader)
            }
        }
        reader.endObject()

        // -128 is -1 with exactly bits 0 to 6 cleared, so every constructor argument was present;
        // a body with only version and timestamp gives -1 & ~1 & ~4 = -6 and takes the reflective
        // branch.
        return if (mask == -128) {
            WebAppConfig(
                    version = version,
                    language = language,
                    timestamp = timestamp,
                    apps = apps,
                    settings = settings,
                    originUrl = originUrl,
                    downloadUrl = downloadUrl
            )
        } else {
            @Suppress("unchecked_cast")
            val localConstructor = constructorRef ?: WebAppConfig::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    String::class.java, Long::class.java, Map::class.java, ConfigSetting::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .apply {
                        this@WebAppConfigJsonAdapter.constructorRef = this
                    }
            // The defaults constructor takes each argument whose bit is clear and uses the
            // declared default for each bit still set, so the 0L or nulls kept for absent names
            // are ignored; the trailing null fills the marker parameter.
            localConstructor.newInstance(version, language, timestamp, apps,
                    settings, originUrl, downloadUrl, mask, null)
        }.apply {
            // When appKey was absent, the object keeps the value it got at construction.
            this.appKey = appKey ?: this.appKey
        }
    }

    override fun toJson(writer: JsonWriter, value_: WebAppConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written even when null, so the output always carries all eight names.
        writer.beginObject()
        writer.name("version")
        nullableIntAdapter.toJson(writer, value_.version)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value_.language)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("apps")
        nullableMapOfStringWebAppAdapter.toJson(writer, value_.apps)
        writer.name("settings")
        nullableConfigSettingAdapter.toJson(writer, value_.settings)
        writer.name("originUrl")
        nullableStringAdapter.toJson(writer, value_.originUrl)
        writer.name("downloadUrl")
        nullableStringAdapter.toJson(writer, value_.downloadUrl)
        writer.name("appKey")
        stringAdapter.toJson(writer, value_.appKey)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WebAppConfig)"
}

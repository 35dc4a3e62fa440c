/*
 * Converts between JSON objects and WebAppPackage for Moshi, using one delegate adapter per field
 * type that is built once in the constructor. fromJson matches each name against a fixed option
 * list, decodes the value into a local variable and clears a bit in a mask when a constructor
 * parameter that has a default is supplied. That mask decides whether the object is built with a
 * plain constructor call or through the reflective defaults constructor cached in constructorRef.
 * After construction, appKey, devName, resType and sdpVersion are set as mutable properties.
 * toJson writes every property name in the same order as the option list.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

/**
 * Holds no per-call state except the lazily cached constructor, so one instance can be reused for
 * many reads and writes.
 */
class WebAppPackageJsonAdapter(moshi: Moshi) : JsonAdapter<WebAppPackage>() {
    /**
     * The position of each name here is the index that selectName returns, and the when branches
     * in fromJson depend on those indices. If a name is inserted or reordered here, every branch
     * number after it has to change as well.
     */
    @kotlin.Suppress("IMPLICIT_NULLABLE_USAGE_IN_RETURN_OR_PARAMETER")
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "fullName",
            "isCommon",
            "name",
            "version",
            "forceUpdateVersion",
            "forceDownloadVersion",
            "url",
            "size",
            "md5",
            "required",
            "strategy",
            "diffs",
            "latestKeyVersion",
            "keyVersionDiffs",
            "latestKeyDiff",
            "webAppId",
            "domains",
            "integrationApp",
            "appKey",
            "devName",
            "resType",
            "sdpVersion")

    /**
     * One non-null String adapter is shared by id, fullName, name, url, webAppId, appKey, devName,
     * resType and sdpVersion. The trailing "id" only names the property in Moshi's lookup error
     * messages.
     */
    @kotlin.Suppress("IMPLICIT_NULLABLE_USAGE_IN_RETURN_OR_PARAMETER")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Boolean::class.javaObjectType asks for the boxed type, so a JSON null decodes to null for
     * isCommon and required.
     */
    @kotlin.Suppress("IMPLICIT_NULLABLE_USAGE_IN_RETURN_OR_PARAMETER")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCommon")

    /**
     * Used only for version. Its result is still null-checked in fromJson.
     */
    @kotlin.Suppress("IMPLICIT_NULLABLE_USAGE_IN_RETURN_OR_PARAMETER")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "version")

    @kotlin.Suppress("IMPLICIT_NULLABLE_USAGE_IN_RETURN_OR_PARAMETER")
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "forceUpdateVersion")

    @kotlin.Suppress("IMPLICIT_NULLABLE_USAGE_IN_RETURN_OR_PARAMETER")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
                emptySet(), "md5")

    @kotlin.Suppress("IMPLICIT_NULLABLE_USAGE_IN_RETURN_OR_PARAMETER")
    private val nullablePackageStrategyAdapter: JsonAdapter<PackageStrategy?> =
            moshi.adapter(PackageStrategy::class.java, emptySet(), "strategy")

    /**
     * The same Map<String, PackageDiff> adapter serves both diffs and keyVersionDiffs.
     */
    @kotlin.Suppress("IMPLICIT_NULLABLE_USAGE_IN_RETURN_OR_PARAMETER")
    private val nullableMapOfStringPackageDiffAdapter: JsonAdapter<Map<String, PackageDiff>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
            String::class.java, PackageDiff::class.java), emptySet(), "diffs")

    @kotlin.Suppress("IMPLICIT_NULLABLE_USAGE_IN_RETURN_OR_PARAMETER")
    private val nullableKeyVersionAdapter: JsonAdapter<KeyVersion?> =
            moshi.adapter(KeyVersion::class.java, emptySet(), "latestKeyVersion")

    @kotlin.Suppress("IMPLICIT_NULLABLE_USAGE_IN_RETURN_OR_PARAMETER")
    private val nullablePackageDiffAdapter: JsonAdapter<PackageDiff?> =
            moshi.adapter(PackageDiff::class.java, emptySet(), "latestKeyDiff")

    @kotlin.Suppress("IMPLICIT_NULLABLE_USAGE_IN_RETURN_OR_PARAMETER")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "domains")

    /**
     * Used only for integrationApp, which is non-null and may be left out of the JSON so the
     * constructor default applies.
     */
    @kotlin.Suppress("IMPLICIT_NULLABLE_USAGE_IN_RETURN_OR_PARAMETER")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "integrationApp")

    /**
     * Holds the reflectively found defaults constructor so the lookup happens at most once per
     * adapter in the common case. Volatile makes a stored value visible to other threads; a race
     * only repeats the lookup.
     */
    @Volatile
    @kotlin.Suppress("IMPLICIT_NULLABLE_USAGE_IN_RETURN_OR_PARAMETER")
    private var constructorRef: Constructor<WebAppPackage>? = null

    /**
     * Reads one JSON object. A field that is absent keeps its local null, or false for
     * integrationApp, and the bit mask records which defaulted parameters actually arrived.
     */
    override fun fromJson(reader: JsonReader): WebAppPackage {
        var id: String? = null
        var fullName: String? = null
        var isCommon: Boolean? = null
        var name: String? = null
        var version: Long? = null
        var forceUpdateVersion: Long? = null
        var forceDownloadVersion: Long? = null
        var url: String? = null
        var size: Long? = null
        var md5: String? = null
        var required: Boolean? = null
        var strategy: PackageStrategy? = null
        var diffs: Map<String, PackageDiff>? = null
        var latestKeyVersion: KeyVersion? = null
        var keyVersionDiffs: Map<String, PackageDiff>? = null
        var latestKeyDiff: PackageDiff? = null
        var webAppId: String? = null
        var domains: List<String>? = null
        // Starts as false rather than null so the defaults constructor receives a value for its
        // primitive boolean slot. Its bit stays set when the field is missing, so the constructor
        // ignores this value.
        var integrationApp: Boolean? = false
        var appKey: String? = null
        var devName: String? = null
        var resType: String? = null
        var sdpVersion: String? = null
        // -1 sets every bit. Each defaulted parameter clears the bit at its constructor position
        // when read: id bit 0, fullName bit 1, webAppId bit 16, integrationApp bit 18.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the name in options, or -1 when the name is not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names and their values are skipped, so extra JSON fields are
                    // tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a non-null field throws at once instead of falling
                    // back to a default.
                    id = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                    // 0xfffffffe clears bit 0 to mark id as present.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    fullName = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("fullName", "fullName", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                // Nullable fields touch no mask bit. If the field is absent the value simply stays
                // null.
                2 -> isCommon = nullableBooleanAdapter.fromJson(reader)
                // name has no default, so it has no mask bit either. If it is absent,
                // missingProperty is thrown at construction time.
                3 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                4 -> version = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("version", "version", reader)
                5 -> forceUpdateVersion = nullableLongAdapter.fromJson(reader)
                6 -> forceDownloadVersion = nullableLongAdapter.fromJson(reader)
                7 -> url = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("url", "url", reader)
                8 -> size = nullableLongAdapter.fromJson(reader)
                9 -> md5 = nullableStringAdapter.fromJson(reader)
                10 -> required = nullableBooleanAdapter.fromJson(reader)
                11 -> strategy = nullablePackageStrategyAdapter.fromJson(reader)
                12 -> diffs = nullableMapOfStringPackageDiffAdapter.fromJson(reader)
                13 -> latestKeyVersion = nullableKeyVersionAdapter.fromJson(reader)
                14 -> keyVersionDiffs = nullableMapOfStringPackageDiffAdapter.fromJson(reader)
                15 -> latestKeyDiff = nullablePackageDiffAdapter.fromJson(reader)
                16 -> {
                    webAppId = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("webAppId", "webAppId", reader)
                    // Bit 16 matches webAppId's position as the seventeenth constructor parameter.
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> domains = nullableListOfStringAdapter.fromJson(reader)
                18 -> {
                    integrationApp = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("integrationApp", "integrationApp", reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                // appKey, devName, resType and sdpVersion are not constructor parameters. They are
                // only stored here and applied after the object exists.
                19 -> appKey = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("appKey", "appKey", reader)
                20 -> devName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("devName", "devName", reader)
                21 -> resType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resType", "resType", reader)
                22 -> sdpVersion = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sdpVersion", "sdpVersion", reader)
            }
        }
        reader.endObject()
        // 0xfffafffc is -1 with bits 0, 1, 16 and 18 cleared, so this branch is taken only when
        // all four defaulted parameters were read. For example, JSON without integrationApp leaves
        // bit 18 set, which gives 0xfffefffc and the reflective branch.
        if (mask0 == 0xfffafffc.toInt()) {
            // The NullPointerException fallbacks for id, fullName and webAppId are not expected to
            // fire here, because their bits are cleared only after a non-null value has been
            // stored.
            @Suppress("UNCHECKED_CAST")
            return WebAppPackage(
                    id ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                    fullName ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                    isCommon,
                    name ?: throw Util.missingProperty("name", "name", reader),
                    version ?: throw Util.missingProperty("version", "version", reader),
                    forceUpdateVersion,
                    forceDownloadVersion,
                    url ?: throw Util.missingProperty("url", "url", reader),
                    size,
                    md5,
                    required,
                    strategy,
                    diffs,
                    latestKeyVersion,
                    keyVersionDiffs,
                    latestKeyDiff,
                    webAppId ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                    domains,
                    integrationApp!!).apply {
                // A missing JSON field keeps whatever value the object already holds, instead of
                // overwriting it with null.
                this.appKey = appKey ?: this.appKey
                this.devName = devName ?: this.devName
                this.resType = resType ?: this.resType
                this.sdpVersion = sdpVersion ?: this.sdpVersion
            }
        } else {
            // The lookup must list the constructor's exact parameter types, with primitive long
            // for version and primitive boolean for integrationApp, followed by the Int mask and
            // the marker type. Any mismatch makes getDeclaredConstructor throw
            // NoSuchMethodException.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
                    WebAppPackage::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Boolean::class.javaObjectType, String::class.java,
                    Long::class.javaPrimitiveType, Long::class.javaObjectType, Long::class.javaObjectType, 
                    String::class.java, Long::class.javaObjectType,
                    String::class.javaObjectType, Boolean::class.javaObjectType,
                    PackageStrategy::class.java, Map::class.java, KeyVersion::class.java, 
                    Map::class.java, PackageDiff::class.java, String::class.java,
                    List::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // id, fullName and webAppId may be null here. The still-set bits in mask0 tell the
            // constructor to use its defaults for them, and the final null fills the marker slot.
            // name, version and url are still required and are checked before the call.
            val result = localConstructor.newInstance(id,
                    fullName,
                    isCommon,
                    name ?: throw Util.missingProperty("name", "name", reader),
                    version ?: throw Util.missingProperty("version", "version", reader),
                    forceUpdateVersion,
                    forceDownloadVersion,
                    url ?: throw Util.missingProperty("url", "url", reader),
                    size,
                    md5,
                    required,
                    strategy,
                    diffs,
                    latestKeyVersion,
                    keyVersionDiffs,
                    latestKeyDiff,
                    webAppId,
                    domains,
                    integrationApp,
                    mask0,
                    null)
            // These are the same post-construction assignments as in the direct branch, so both
            // paths produce identical extra properties.
            result.appKey = appKey ?: result.appKey
            result.devName = devName ?: result.devName
            result.resType = resType ?: result.resType
            result.sdpVersion = sdpVersion ?: result.sdpVersion
            return result
        }
    }

    /**
     * Writes every property by name in a fixed order. Whether null values appear in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: WebAppPackage?) {
        // A null root value is rejected; callers that need nulls should wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("fullName")
        stringAdapter.toJson(writer, value_.fullName)
        writer.name("isCommon")
        nullableBooleanAdapter.toJson(writer, value_.isCommon)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("version")
        longAdapter.toJson(writer, value_.version)
        writer.name("forceUpdateVersion")
        nullableLongAdapter.toJson(writer, value_.forceUpdateVersion)
        writer.name("forceDownloadVersion")
        nullableLongAdapter.toJson(writer, value_.forceDownloadVersion)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("size")
        nullableLongAdapter.toJson(writer, value_.size)
        writer.name("md5")
        nullableStringAdapter.toJson(writer, value_.md5)
        writer.name("required")
        nullableBooleanAdapter.toJson(writer, value_.required)
        writer.name("strategy")
        nullablePackageStrategyAdapter.toJson(writer, value_.strategy)
        writer.name("diffs")
        nullableMapOfStringPackageDiffAdapter.toJson(writer, value_.diffs)
        writer.name("latestKeyVersion")
        nullableKeyVersionAdapter.toJson(writer, value_.latestKeyVersion)
        writer.name("keyVersionDiffs")
        nullableMapOfStringPackageDiffAdapter.toJson(writer, value_.keyVersionDiffs)
        writer.name("latestKeyDiff")
        nullablePackageDiffAdapter.toJson(writer, value_.latestKeyDiff)
        writer.name("webAppId")
        stringAdapter.toJson(writer, value_.webAppId)
        writer.name("domains")
        nullableListOfStringAdapter.toJson(writer, value_.domains)
        writer.name("integrationApp")
        booleanAdapter.toJson(writer, value_.integrationApp)
        writer.name("appKey")
        stringAdapter.toJson(writer, value_.appKey)
        writer.name("devName")
        stringAdapter.toJson(writer, value_.devName)
        writer.name("resType")
        stringAdapter.toJson(writer, value_.resType)
        writer.name("sdpVersion")
        stringAdapter.toJson(writer, value_.sdpVersion)
        writer.endObject()
    }

    /**
     * Gives the adapter a readable label for logs and Moshi error messages.
     */
    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("WebAppPackage").append(')') }
}

/*
 * Converts WebApp objects to and from JSON objects with Moshi, handing each property to a child
 * adapter built once from the Moshi instance passed in. fromJson matches each key against a fixed
 * name table and stores the value in a local. It also keeps a bitmask of which constructor
 * arguments with defaults were read. It then builds WebApp through its plain constructor or
 * through a reflected defaults constructor cached across calls, and assigns the remaining
 * properties afterwards. toJson writes all seventeen keys in the same order as the name table.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WebAppJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebApp>() {
    /**
     * The index of each name here is what selectName returns for it, so the when branches in
     * fromJson depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "devName",
        "matchMode", "domains", "loadingInfo", "isCommon", "cacheStrategy", "packages",
        "conditionControl", "apiConfig", "appKey", "domain", "env", "extra", "projectId",
        "resType")

    /**
     * One adapter serves every non-null String property (id, name, devName, matchMode, appKey,
     * domain, resType). The last argument only names the property in Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "domains")

    private val nullableLoadingInfoAdapter: JsonAdapter<LoadingInfo?> =
        moshi.adapter(LoadingInfo::class.java, emptySet(), "loadingInfo")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCommon")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "cacheStrategy")

    private val nullableListOfWebAppPackageAdapter: JsonAdapter<List<WebAppPackage>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WebAppPackage::class.java),
        emptySet(), "packages")

    private val nullableConditionControlAdapter: JsonAdapter<ConditionControl?> =
        moshi.adapter(ConditionControl::class.java, emptySet(), "conditionControl")

    private val mapOfStringListOfWebApiConfigItemAdapter: JsonAdapter<Map<String,
        List<WebApiConfigItem>>> = moshi.adapter(Types.newParameterizedType(Map::class.java,
        String::class.java, Types.newParameterizedType(List::class.java,
        WebApiConfigItem::class.java)), emptySet(), "apiConfig")

    /**
     * Serves both env and projectId, and a JSON null read through it makes fromJson throw
     * unexpectedNull.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "env")

    private val nullableWebConfigExtraAdapter: JsonAdapter<WebConfigExtra?> =
        moshi.adapter(WebConfigExtra::class.java, emptySet(), "extra")

    @Volatile
    private var constructorRef: Constructor<WebApp>? = null

    override fun fromJson(reader: JsonReader): WebApp {
        // Every local starts as null, so after the loop a null means the key never appeared.
        var id: String? = null
        var name: String? = null
        var devName: String? = null
        var matchMode: String? = null
        var domains: List<String>? = null
        var loadingInfo: LoadingInfo? = null
        var isCommon: Boolean? = null
        var cacheStrategy: String? = null
        var packages: List<WebAppPackage>? = null
        var conditionControl: ConditionControl? = null
        var apiConfig: Map<String, List<WebApiConfigItem>>? = null
        var appKey: String? = null
        var domain: String? = null
        var env: Int? = null
        // extra alone needs a separate flag, because a JSON null is accepted for it and must be
        // told apart from a missing key.
        var isExtra = false
        var extra: WebConfigExtra? = null
        var projectId: Int? = null
        var resType: String? = null
        // All bits start set. Reading a constructor argument that has a default clears its bit, so
        // a bit still set tells the defaults constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returned -1 for an unrecognised key. Both its name and its value
                    // are consumed so the reader moves on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present but holds JSON null is rejected, even though a missing
                    // id can still fall back to its default.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                    // Bit 0 stands for constructor parameter 0. The later masks clear bits 1, 2,
                    // 3, 7 and 10, each matching its property's position in the constructor.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    devName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("devName",
                        "devName", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    matchMode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "matchMode", "matchMode", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                // domains clears no bit because it has no default, and its absence is reported
                // after the loop as a missing property.
                4 -> domains = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "domains", "domains", reader)
                // A JSON null and a missing key both leave these as null, and that null goes to
                // the constructor unchanged.
                5 -> loadingInfo = nullableLoadingInfoAdapter.fromJson(reader)
                6 -> isCommon = nullableBooleanAdapter.fromJson(reader)
                7 -> {
                    cacheStrategy = nullableStringAdapter.fromJson(reader)
                    // cacheStrategy accepts JSON null yet still clears bit 7, so an explicit null
                    // overrides the default while a missing key keeps it.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> packages = nullableListOfWebAppPackageAdapter.fromJson(reader)
                9 -> conditionControl = nullableConditionControlAdapter.fromJson(reader)
                10 -> {
                    apiConfig = mapOfStringListOfWebApiConfigItemAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("apiConfig", "apiConfig", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                // From here on the properties are not constructor arguments and are assigned only
                // after the object is built.
                11 -> appKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appKey",
                    "appKey", reader)
                12 -> domain = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("domain",
                    "domain", reader)
                13 -> env = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("env", "env",
                    reader)
                14 -> {
                    extra = nullableWebConfigExtraAdapter.fromJson(reader)
                    isExtra = true
                }
                15 -> projectId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "projectId", "projectId", reader)
                16 -> resType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "resType", "resType", reader)
            }
        }
        reader.endObject()
        // Example: if every defaulted key was read, clearing bits 0–3, 7 and 10 from -1 leaves
        // 0xfffffb70. If only id is missing, bit 0 stays set, the mask is 0xfffffb71, and the
        // reflective path is taken.
        val localId = id
        val localName = name
        val localDevName = devName
        val localMatchMode = matchMode
        // Every defaulted constructor parameter was present, so the plain constructor is enough
        val result: WebApp = if (mask0 == 0xfffffb70.toInt()) {
            // These casts cannot fail, because a matching mask proves each of these locals
            // received a non-null value.
            WebApp(
                localId as String,
                localName as String,
                localDevName as String,
                localMatchMode as String,
                domains ?: throw Util.missingProperty("domains", "domains", reader),
                loadingInfo, isCommon, cacheStrategy, packages, conditionControl,
                apiConfig as Map<String, List<WebApiConfigItem>>)
        } else {
            // The arguments are the twelve parameters followed by the mask and the marker type. A
            // null passed for an absent argument is replaced by that parameter's default because
            // its bit is still set.
            val localConstructor: Constructor<WebApp> = constructorRef ?: WebApp::class.java.getDeclaredConstructor( String::class.java, String::class.java, String::class.java, String::class.java, List::class.java, LoadingInfo::class.java, Boolean::class.javaObjectType, String::class.java, List::class.java, ConditionControl::class.java, Map::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                localId,
                localName,
                localDevName,
                localMatchMode,
                domains ?: throw Util.missingProperty("domains", "domains", reader),
                loadingInfo, isCommon, cacheStrategy, packages, conditionControl, apiConfig, mask0,
                null)
        }
        // The Elvis operator keeps whatever value WebApp assigned itself when the key was absent.
        result.appKey = appKey ?: result.appKey
        result.domain = domain ?: result.domain
        result.env = env ?: result.env
        // Because of the flag, an explicit JSON null clears extra, while a missing key leaves the
        // object's own value.
        if (isExtra) {
            result.extra = extra
        }
        result.projectId = projectId ?: result.projectId
        result.resType = resType ?: result.resType
        return result
    }

    override fun toJson(writer: JsonWriter, value_: WebApp?) {
        // Only non-null values are accepted here, and callers that need null handling wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is always written, in the same order as the options table, so the output can
        // be read back by fromJson.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("devName")
        stringAdapter.toJson(writer, value_.devName)
        writer.name("matchMode")
        stringAdapter.toJson(writer, value_.matchMode)
        writer.name("domains")
        listOfStringAdapter.toJson(writer, value_.domains)
        writer.name("loadingInfo")
        nullableLoadingInfoAdapter.toJson(writer, value_.loadingInfo)
        writer.name("isCommon")
        nullableBooleanAdapter.toJson(writer, value_.isCommon)
        writer.name("cacheStrategy")
        nullableStringAdapter.toJson(writer, value_.cacheStrategy)
        writer.name("packages")
        nullableListOfWebAppPackageAdapter.toJson(writer, value_.packages)
        writer.name("conditionControl")
        nullableConditionControlAdapter.toJson(writer, value_.conditionControl)
        writer.name("apiConfig")
        mapOfStringListOfWebApiConfigItemAdapter.toJson(writer, value_.apiConfig)
        writer.name("appKey")
        stringAdapter.toJson(writer, value_.appKey)
        writer.name("domain")
        stringAdapter.toJson(writer, value_.domain)
        writer.name("env")
        intAdapter.toJson(writer, value_.env)
        writer.name("extra")
        nullableWebConfigExtraAdapter.toJson(writer, value_.extra)
        writer.name("projectId")
        intAdapter.toJson(writer, value_.projectId)
        writer.name("resType")
        stringAdapter.toJson(writer, value_.resType)
        writer.endObject()
    }

    override fun toString(): String {
        // Produces the text GeneratedJsonAdapter(WebApp), and 28 is only the builder's starting
        // capacity.
        return buildString(28) {
            append("GeneratedJsonAdapter(")
            append("WebApp")
            append(')')
        }
    }
}

/*
 * Converts WechatAccessTokenInfo to and from JSON with Moshi. fromJson reads each known key
 * through a shared nullable String, Int or profile adapter and records in mask0 which of the eight
 * constructor values were seen. It then calls the primary constructor if all eight were seen, and
 * otherwise a reflectively found defaults constructor so the data class defaults fill the gaps.
 * threePartyProfile is applied after construction, and only if its key appeared. toJson writes all
 * nine keys in a fixed order.
 */
package com.netease.live.login.own.thirdparty.auth.meta

import com.netease.live.login.meta.MiddleThirdPartyProfile
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class WechatAccessTokenInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WechatAccessTokenInfo>() {
    /**
     * The position of each name here is the index selectName returns, so reordering the names
     * means renumbering the when branches in fromJson to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token", "expires_in",
            "openid", "refresh_token", "scope", "unionid", "errcode", "errmsg",
            "threePartyProfile")

    /**
     * This adapter is shared by all six String fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "access_token")

    /**
     * This adapter is shared by expires_in and errcode.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "expires_in")

    private val nullableMiddleThirdPartyProfileAdapter:
            JsonAdapter<MiddleThirdPartyProfile?> =
            moshi.adapter(MiddleThirdPartyProfile::class.java, emptySet(), "threePartyProfile")

    @Volatile
    private var constructorRef: Constructor<WechatAccessTokenInfo>? = null

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("WechatAccessTokenInfo").append(')')
        }

    override fun fromJson(reader: JsonReader): WechatAccessTokenInfo {
        var access_token: String? = null
        var expires_in: Int? = null
        var openid: String? = null
        var refresh_token: String? = null
        var scope: String? = null
        var unionid: String? = null
        var errcode: Int? = null
        var errmsg: String? = null
        var threePartyProfile: MiddleThirdPartyProfile? = null
        // Starts with every bit set. Bit i belongs to constructor parameter i (0 to 7) and is
        // cleared when that key is read, even if its value is JSON null. A bit still set later
        // means "use the default".
        var mask0 = -1
        reader.beginObject()
        var threePartyProfile_set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    access_token = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000001).inv()
                }
                1 -> {
                    expires_in = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000002).inv()
                }
                2 -> {
                    openid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000004).inv()
                }
                3 -> {
                    refresh_token = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000008).inv()
                }
                4 -> {
                    scope = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000010).inv()
                }
                5 -> {
                    unionid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000020).inv()
                }
                6 -> {
                    errcode = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000040).inv()
                }
                7 -> {
                    errmsg = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000080).inv()
                }
                8 -> {
                    threePartyProfile = nullableMiddleThirdPartyProfileAdapter.fromJson(reader)
                    // The profile has no constructor slot, so a separate flag records whether its
                    // key was present instead of a mask bit.
                    threePartyProfile_set = true
                }
            }
        }
        reader.endObject()
        // This is true only when bits 0 to 7 are all cleared, meaning all eight keys were present;
        // the upper bits stay set. For example, JSON with only access_token and openid gives
        // 0xFFFFFFFA and takes the else branch.
        return if (mask0 == 0xffffff00.toInt()) {
            // All constructor parameters are present, invoke the primary constructor directly
            WechatAccessTokenInfo(
                access_token = access_token,
                expires_in = expires_in,
                openid = openid,
                refresh_token = refresh_token,
                scope = scope,
                unionid = unionid,
                errcode = errcode,
                errmsg = errmsg
            ).also {
                // When the key is absent, the property keeps its initial null.
                if (threePartyProfile_set) {
                    it.threePartyProfile = threePartyProfile
                }
            }
        } else {
            // The looked-up signature is the defaults constructor: the eight values, then an int
            // mask, then a marker argument.
            val localConstructor: Constructor<WechatAccessTokenInfo> = this.constructorRef ?:
            WechatAccessTokenInfo::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaObjectType, String::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaObjectType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Set mask bits make the constructor ignore the null passed in that slot and use the
            // default. For example, a missing errcode becomes 200, so a body with only
            // access_token passes isDataSuccess. A key present with JSON null stays null.
            localConstructor.newInstance(
                access_token,
                expires_in,
                openid,
                refresh_token,
                scope,
                unionid,
                errcode,
                errmsg,
                mask0,
                /* DefaultConstructorMarker */ null
            ).also {
                if (threePartyProfile_set) {
                    it.threePartyProfile = threePartyProfile
                }
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: WechatAccessTokenInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        nullableStringAdapter.toJson(writer, value_.access_token)
        writer.name("expires_in")
        nullableIntAdapter.toJson(writer, value_.expires_in)
        writer.name("openid")
        nullableStringAdapter.toJson(writer, value_.openid)
        writer.name("refresh_token")
        nullableStringAdapter.toJson(writer, value_.refresh_token)
        writer.name("scope")
        nullableStringAdapter.toJson(writer, value_.scope)
        writer.name("unionid")
        nullableStringAdapter.toJson(writer, value_.unionid)
        writer.name("errcode")
        nullableIntAdapter.toJson(writer, value_.errcode)
        writer.name("errmsg")
        nullableStringAdapter.toJson(writer, value_.errmsg)
        // The profile is written too, and fromJson reads it back, so a round trip keeps it.
        writer.name("threePartyProfile")
        nullableMiddleThirdPartyProfileAdapter.toJson(writer, value_.threePartyProfile)
        writer.endObject()
    }
}

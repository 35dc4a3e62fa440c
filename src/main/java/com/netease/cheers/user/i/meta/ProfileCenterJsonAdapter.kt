/*
 * Converts ProfileCenter objects to and from JSON objects using Moshi, with one child adapter per
 * property type. fromJson looks up each key's index in the options table, stores the decoded value
 * in a local variable, and records that the key was seen, either with a flag or with bit 0 of
 * mask0 for userBase. It then builds the object from userBase alone and assigns the other
 * properties onto it. toJson writes all nineteen keys in the same order as the options table. The
 * only mutable state shared across calls is the lazily cached reflective constructor.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Every child adapter is requested from moshi once, while this adapter is being built. The moshi
 * instance itself is not stored.
 */
class ProfileCenterJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProfileCenter>() {

    /**
     * This field is filled on the first read that lacks a userBase key and is reused after that.
     * It is volatile so other threads see the stored reference. If two threads race, each looks
     * the constructor up once, and both results are usable.
     */
    @Volatile
    private var constructorRef: Constructor<ProfileCenter>? = null

    /**
     * selectName returns each name's position in this list, which is the index matched by the when
     * branches in fromJson. Reordering or inserting names means renumbering those branches. Names
     * not in the list come back as -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "userBase", "album", "avatarImgUrl", "inBlacklist",
        "location", "locationDto", "locationExtVo", "loginStatus", "nickName", "onlineStatusDto",
        "taggingUserInfo", "translateSetting", "userExtInfo", "userId", "userInfo", "userInfos", "userNo",
        "userRelation", "userState"
    )

    private val nullableProfileAdapter: JsonAdapter<Profile?> =
        moshi.adapter(Profile::class.java, emptySet(), "userBase")

    private val nullableListOfAlbumAdapter: JsonAdapter<List<Album>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Album::class.java), emptySet(), "album")

    /**
     * One non-null adapter serves avatarImgUrl, nickName, userId and userNo. A JSON null read
     * through it yields null, which fromJson turns into an error for that key.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "avatarImgUrl")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "inBlacklist")

    private val nullableLocationAdapter: JsonAdapter<Location?> =
        moshi.adapter(Location::class.java, emptySet(), "location")

    private val nullableLocationDtoAdapter: JsonAdapter<LocationDto?> =
        moshi.adapter(LocationDto::class.java, emptySet(), "locationDto")

    private val nullableLocationExtAdapter: JsonAdapter<LocationExt?> =
        moshi.adapter(LocationExt::class.java, emptySet(), "locationExtVo")

    private val nullableLoginStatusAdapter: JsonAdapter<LoginStatus?> =
        moshi.adapter(LoginStatus::class.java, emptySet(), "loginStatus")

    private val nullableOnlineStatusDtoAdapter: JsonAdapter<OnlineStatusDto?> =
        moshi.adapter(OnlineStatusDto::class.java, emptySet(), "onlineStatusDto")

    private val nullableUserLabelsInfoAdapter: JsonAdapter<UserLabelsInfo?> =
        moshi.adapter(UserLabelsInfo::class.java, emptySet(), "taggingUserInfo")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "translateSetting")

    private val nullableUserExtInfoAdapter: JsonAdapter<UserExtInfo?> =
        moshi.adapter(UserExtInfo::class.java, emptySet(), "userExtInfo")

    private val nullableUserInfoAdapter: JsonAdapter<UserInfo?> =
        moshi.adapter(UserInfo::class.java, emptySet(), "userInfo")

    private val nullableListOfUserInfosAdapter: JsonAdapter<List<UserInfos>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UserInfos::class.java), emptySet(), "userInfos")

    private val nullableUserRelationAdapter: JsonAdapter<UserRelation?> =
        moshi.adapter(UserRelation::class.java, emptySet(), "userRelation")

    private val nullableUserStateAdapter: JsonAdapter<UserState?> =
        moshi.adapter(UserState::class.java, emptySet(), "userState")

    override fun fromJson(reader: JsonReader): ProfileCenter {
        var userBase: Profile? = null
        var album: List<Album>? = null
        // Each Set flag tells "key absent" apart from "key present with null". An explicit null
        // therefore replaces the object's default value, while an absent key leaves the default in
        // place.
        var albumSet = false
        var avatarImgUrl: String? = null
        var inBlacklist: Boolean? = null
        var location: Location? = null
        var locationSet = false
        var locationDto: LocationDto? = null
        var locationDtoSet = false
        var locationExtVo: LocationExt? = null
        var locationExtVoSet = false
        var loginStatus: LoginStatus? = null
        var loginStatusSet = false
        var nickName: String? = null
        var onlineStatusDto: OnlineStatusDto? = null
        var onlineStatusDtoSet = false
        var taggingUserInfo: UserLabelsInfo? = null
        var taggingUserInfoSet = false
        var translateSetting: Int? = null
        var userExtInfo: UserExtInfo? = null
        var userExtInfoSet = false
        var userId: String? = null
        var userInfo: UserInfo? = null
        var userInfoSet = false
        var userInfos: List<UserInfos>? = null
        var userInfosSet = false
        var userNo: String? = null
        var userRelation: UserRelation? = null
        var userRelationSet = false
        var userState: UserState? = null
        var userStateSet = false
        // Every bit starts set, which would ask for every constructor parameter's default. Only
        // bit 0, for userBase, is ever cleared. For example, with userBase present, -1 and
        // 0xfffffffe gives 0xfffffffe (-2).
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    userBase = nullableProfileAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null
                    // userBase counts as supplied.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    album = nullableListOfAlbumAdapter.fromJson(reader)
                    albumSet = true
                }
                2 -> {
                    // Util.unexpectedNull builds a JsonDataException naming the property, the JSON
                    // key and the reader's path. For non-null properties, a JSON null is rejected
                    // rather than stored.
                    avatarImgUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "avatarImgUrl", "avatarImgUrl", reader
                    )
                }
                3 -> {
                    inBlacklist = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "inBlacklist", "inBlacklist", reader
                    )
                }
                4 -> {
                    location = nullableLocationAdapter.fromJson(reader)
                    locationSet = true
                }
                5 -> {
                    locationDto = nullableLocationDtoAdapter.fromJson(reader)
                    locationDtoSet = true
                }
                6 -> {
                    locationExtVo = nullableLocationExtAdapter.fromJson(reader)
                    locationExtVoSet = true
                }
                7 -> {
                    loginStatus = nullableLoginStatusAdapter.fromJson(reader)
                    loginStatusSet = true
                }
                8 -> {
                    nickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "nickName", "nickName", reader
                    )
                }
                9 -> {
                    onlineStatusDto = nullableOnlineStatusDtoAdapter.fromJson(reader)
                    onlineStatusDtoSet = true
                }
                10 -> {
                    taggingUserInfo = nullableUserLabelsInfoAdapter.fromJson(reader)
                    taggingUserInfoSet = true
                }
                11 -> {
                    // translateSetting follows the same non-null rule. Only a missing key leaves
                    // the local null.
                    translateSetting = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "translateSetting", "translateSetting", reader
                        )
                }
                12 -> {
                    userExtInfo = nullableUserExtInfoAdapter.fromJson(reader)
                    userExtInfoSet = true
                }
                13 -> {
                    userId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userId", "userId", reader)
                }
                14 -> {
                    userInfo = nullableUserInfoAdapter.fromJson(reader)
                    userInfoSet = true
                }
                15 -> {
                    userInfos = nullableListOfUserInfosAdapter.fromJson(reader)
                    userInfosSet = true
                }
                16 -> {
                    userNo = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userNo", "userNo", reader)
                }
                17 -> {
                    userRelation = nullableUserRelationAdapter.fromJson(reader)
                    userRelationSet = true
                }
                18 -> {
                    userState = nullableUserStateAdapter.fromJson(reader)
                    userStateSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown key's whole value is skipped, nested objects and arrays
                    // included, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        // Any keys left in the object must have been consumed by the loop before this call.
        reader.endObject()

        // Only userBase goes through the constructor; the defaults constructor is used when it was absent.
        val result: ProfileCenter
        // Equality holds only if the userBase key appeared, with or without a value. In that case
        // the primary constructor is called directly and no reflection is used.
        if (mask0 == 0xfffffffe.toInt()) {
            result = ProfileCenter(userBase)
        } else {
            // This is Kotlin's constructor for default arguments. Its parameters are userBase, an
            // int bitmask of which arguments to replace with defaults, and a marker parameter. Its
            // lookup is cached below.
            val localConstructor: Constructor<ProfileCenter> = this.constructorRef
                ?: ProfileCenter::class.java.getDeclaredConstructor(
                    Profile::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            // On this path mask0 is still -1. Bit 0 is set, so the userBase passed here (null) is
            // ignored and the declared default is used. The trailing null fills the marker
            // parameter.
            result = localConstructor.newInstance(
                userBase,
                mask0,
                null
            )
        }

        // Remaining properties are assigned only when present in the JSON.
        if (albumSet) {
            // Assigned even when album is null, because the flag records that the key was present.
            result.album = album
        }
        // For the non-null properties, a null local can only mean the key was absent, since an
        // explicit null already threw. Absent keys keep the value the object was created with.
        result.avatarImgUrl = avatarImgUrl ?: result.avatarImgUrl
        result.inBlacklist = inBlacklist ?: result.inBlacklist
        if (locationSet) {
            result.location = location
        }
        if (locationDtoSet) {
            result.locationDto = locationDto
        }
        if (locationExtVoSet) {
            result.locationExtVo = locationExtVo
        }
        if (loginStatusSet) {
            result.loginStatus = loginStatus
        }
        result.nickName = nickName ?: result.nickName
        if (onlineStatusDtoSet) {
            result.onlineStatusDto = onlineStatusDto
        }
        if (taggingUserInfoSet) {
            result.taggingUserInfo = taggingUserInfo
        }
        // Same rule for the Int property. A missing translateSetting keeps the constructed value,
        // and a present one always overwrites it.
        result.translateSetting = translateSetting ?: result.translateSetting
        if (userExtInfoSet) {
            result.userExtInfo = userExtInfo
        }
        result.userId = userId ?: result.userId
        if (userInfoSet) {
            result.userInfo = userInfo
        }
        if (userInfosSet) {
            result.userInfos = userInfos
        }
        // userNo follows the same fallback: absent keeps the constructed value.
        result.userNo = userNo ?: result.userNo
        if (userRelationSet) {
            result.userRelation = userRelation
        }
        // The last flagged property. Each flagged assignment is independent, so their order does
        // not affect the result.
        if (userStateSet) {
            result.userState = userState
        }
        return result
    }

    /**
     * Rejects a null root value. Callers that need null support must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ProfileCenter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table. All nineteen are always named,
        // but Moshi's JsonWriter drops null-valued pairs unless serializeNulls is enabled.
        writer.beginObject()
        writer.name("userBase")
        // The nullable child adapters write null for absent nested objects. The non-null adapters
        // receive properties that are declared non-null.
        nullableProfileAdapter.toJson(writer, value_.userBase)
        writer.name("album")
        nullableListOfAlbumAdapter.toJson(writer, value_.album)
        writer.name("avatarImgUrl")
        stringAdapter.toJson(writer, value_.avatarImgUrl)
        writer.name("inBlacklist")
        booleanAdapter.toJson(writer, value_.inBlacklist)
        writer.name("location")
        nullableLocationAdapter.toJson(writer, value_.location)
        writer.name("locationDto")
        nullableLocationDtoAdapter.toJson(writer, value_.locationDto)
        writer.name("locationExtVo")
        nullableLocationExtAdapter.toJson(writer, value_.locationExtVo)
        writer.name("loginStatus")
        nullableLoginStatusAdapter.toJson(writer, value_.loginStatus)
        writer.name("nickName")
        stringAdapter.toJson(writer, value_.nickName)
        writer.name("onlineStatusDto")
        nullableOnlineStatusDtoAdapter.toJson(writer, value_.onlineStatusDto)
        writer.name("taggingUserInfo")
        nullableUserLabelsInfoAdapter.toJson(writer, value_.taggingUserInfo)
        writer.name("translateSetting")
        intAdapter.toJson(writer, value_.translateSetting)
        writer.name("userExtInfo")
        nullableUserExtInfoAdapter.toJson(writer, value_.userExtInfo)
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("userInfo")
        nullableUserInfoAdapter.toJson(writer, value_.userInfo)
        writer.name("userInfos")
        nullableListOfUserInfosAdapter.toJson(writer, value_.userInfos)
        writer.name("userNo")
        stringAdapter.toJson(writer, value_.userNo)
        writer.name("userRelation")
        nullableUserRelationAdapter.toJson(writer, value_.userRelation)
        writer.name("userState")
        nullableUserStateAdapter.toJson(writer, value_.userState)
        // Closes the object opened above. Every key and value pair must be written between the two
        // calls.
        writer.endObject()
    }

    /**
     * A capacity of 35 matches the result exactly: "GeneratedJsonAdapter(" is 21 characters,
     * "ProfileCenter" is 13 and ")" is 1.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ProfileCenter").append(')')
    }
}

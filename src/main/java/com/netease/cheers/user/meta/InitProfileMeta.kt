/*
 * Mutable holder for profile fields set during initial setup. The hand-written equals and hashCode
 * cover only the constructor properties. missingFieldViews maps each unset required field to its
 * container in ProfileEditBinding. toProfile builds a Profile, replacing nulls with empty strings
 * or zero.
 */
package com.netease.cheers.user.meta

import android.view.View
import com.netease.appservice.language.Language
import com.netease.cheers.user.i.meta.Profile
import app.databinding.ProfileEditBinding

class InitProfileMeta(
    var nickname: String? = null,
    var signature: String? = null,
    var gender: Int = 0,
    var avatarImgNosKey: String? = "",
    private var backgroundImgNosKey: String? = "",
    var birthday: Long? = null,
    private var city: Int = 0,
    private var province: Int = 0,
    private var backgroundImgId: Long = 0L,
    var pullNewInviteCode: String? = "",
    var language: String = Language.language,
) {
    /**
     * The enum values are 1 and 2, while the gender field stays 0 until set; missingFieldViews
     * treats 0 as missing.
     */
    enum class Gender(val value: Int) {
        Man(1),
        Woman(2);
    }

    /**
     * Only formatBirthday reads these date parts. They are kept apart from birthday and are left
     * out of equals.
     */
    var day: Int = 0
    var month: Int = 0
    var year: Int = 0
    var userId: String? = null
    var avatarUrl: String? = null

    // Not part of equals, hashCode or toString
    var languageName: String = ""

    /**
     * Returns empty only when all three parts are 0; otherwise there is no padding, so year 1999,
     * month 3, day 7 gives 1999.3.7.
     */
    fun formatBirthday(): String {
        return if (year == 0 && month == 0 && day == 0) {
            ""
        } else {
            "$year.$month.$day"
        }
    }

    /**
     * Compares all eleven constructor properties, private ones included; day, month, year, userId,
     * avatarUrl and languageName are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InitProfileMeta) return false

        if (nickname != other.nickname) return false
        if (signature != other.signature) return false
        if (gender != other.gender) return false
        if (avatarImgNosKey != other.avatarImgNosKey) return false
        if (backgroundImgNosKey != other.backgroundImgNosKey) return false
        if (birthday != other.birthday) return false
        if (city != other.city) return false
        if (province != other.province) return false
        if (backgroundImgId != other.backgroundImgId) return false
        if (pullNewInviteCode != other.pullNewInviteCode) return false
        if (language != other.language) return false
        return true
    }

    /**
     * Combines the same fields as equals with multiplier 31, counting null as 0. Because they are
     * var, changing an instance used as a hash key changes its hash.
     */
    override fun hashCode(): Int {
        var result = nickname?.hashCode() ?: 0
        result = 31 * result + (signature?.hashCode() ?: 0)
        result = 31 * result + gender
        result = 31 * result + (avatarImgNosKey?.hashCode() ?: 0)
        result = 31 * result + (backgroundImgNosKey?.hashCode() ?: 0)
        result = 31 * result + (birthday?.hashCode() ?: 0)
        result = 31 * result + city
        result = 31 * result + province
        result = 31 * result + backgroundImgId.hashCode()
        result = 31 * result + (pullNewInviteCode?.hashCode() ?: 0)
        result = 31 * result + language.hashCode()
        return result
    }

    /**
     * Views come back in the order avatar, gender, nickname, birthday. An empty avatar key or
     * nickname counts as missing, the same as null.
     */
    fun missingFieldViews(binding: ProfileEditBinding): List<View> {
        val requiredFields = mutableListOf<View>()

        if (avatarImgNosKey.isNullOrEmpty()) {
            requiredFields.add(binding.avatarContainer)
        }

        if (gender == 0) {
            requiredFields.add(binding.genderContainer)
        }

        if (nickname.isNullOrEmpty()) {
            requiredFields.add(binding.nicknameContainer)
        }

        if (birthday == null) {
            requiredFields.add(binding.birthdayContainer)
        }

        return requiredFields
    }

    override fun toString(): String {
        return "InitProfileMeta(nickname=$nickname, signature=$signature, gender=$gender, avatarImgNosKey=$avatarImgNosKey, backgroundImgNosKey=$backgroundImgNosKey, birthday=$birthday, city=$city, province=$province, backgroundImgId=$backgroundImgId, pullNewInviteCode=$pullNewInviteCode, language=$language)"
    }

    /**
     * A null birthday becomes 0L. userId and avatarUrl come from body properties, not from the
     * constructor.
     */
    fun toProfile(): Profile {

        return Profile(
            userId = userId.orEmpty(),
            nickname = nickname.orEmpty(),
            avatarImgUrl = avatarUrl.orEmpty(),
            signature = signature.orEmpty(),
            language = language,
            gender = gender,
            birthday = birthday ?: 0L
        )
    }
}

/*
 * Holds a language entry's name, language value and selection flag. Equality and hashing are
 * written by hand over all three fields. Two entries with the same name and language but different
 * selection are therefore unequal.
 */
package com.netease.cheers.user.meta

class ProfileLanguage(
        val name: String? = null,
        val language: String? = null,
        var selected: Boolean? = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileLanguage) return false

        if (name != other.name) return false
        if (language != other.language) return false
        if (selected != other.selected) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields contribute 0, so an entry with all three null hashes to 0.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + (selected?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProfileLanguage(name=$name, language=$language, selected=$selected)"
    }


}

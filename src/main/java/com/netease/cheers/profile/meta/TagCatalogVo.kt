/*
 * Holds a tag catalog's name, code and optional classification list, compared and hashed by all
 * three.
 */
package com.netease.cheers.profile.meta

class TagCatalogVo{
    /**
     * Both lateinit fields must be set before equals, hashCode or toString run, or those calls
     * throw.
     */
    lateinit var catalogName:String

    lateinit var catalogCode:String

    var types:List<TagClassificationVo>?=null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TagCatalogVo) return false
        if (catalogName != other.catalogName) return false
        if (catalogCode != other.catalogCode) return false
        if (types != other.types) return false
        return true
    }

    /**
     * A null types list hashes as 0, and lists compare element by element.
     */
    override fun hashCode(): Int {
        var result = catalogName.hashCode()
        result = 31 * result + catalogCode.hashCode()
        result = 31 * result + (types?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TagCatalogVo(catalogName=$catalogName, catalogCode=$catalogCode, types=$types)"
    }
}

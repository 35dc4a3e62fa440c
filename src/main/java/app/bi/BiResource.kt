/*
 * Holds one resource attached to an event and writes its five fields as numbered keys. BiEvent
 * removes duplicates with distinct and then calls writeTo with a 1-based index, so the equality
 * defined here decides which resources are reported.
 */
package app.bi

import com.alibaba.fastjson.JSONObject

open class BiResource(isEncrypted: Boolean,
                 id: String?,
                 type: String?, name: String?,
                 alg: String?, scm: String?) {
    private val isEncrypted: Boolean
    private val resId: String?
    private val resName: String?
    private val resType: String?
    private val resAlg: String?
    private val resScm: String?

    private fun resourceKey(index: Int, property: Int): String {
        // Only the id key gets the encrypted prefix: encrypted index 2 gives "ER__resource_2_id"
        // but "_resource_2_name".
        val prefix = if (isEncrypted && property == 0) "ER__resource_" else "_resource_"
        val property = when(property) {
            0 -> "_id"
            1 -> "_name"
            2 -> "_type"
            3 -> "_alg"
            4 -> "_scm"
            else -> "_id"
        }
        return "$prefix$index$property"
    }

    fun writeTo(json: JSONObject, index: Int) {
        json.putNullable(resourceKey(index, 0), resId)
        json.putNullable(resourceKey(index, 1), resName)
        json.putNullable(resourceKey(index, 2), resType)
        json.putNullable(resourceKey(index, 3), resAlg)
        json.putNullable(resourceKey(index, 4), resScm)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality needs the same runtime class, id and type; resources differing only in name,
        // alg, scm or encryption count as duplicates.
        if (javaClass != other?.javaClass) return false

        other as BiResource

        if (resId != other.resId) return false
        return resType == other.resType
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so duplicates hash alike for distinct.
        var result = resId?.hashCode() ?: 0
        result = 31 * result + (resType?.hashCode() ?: 0)
        return result
    }

    init {
        this.isEncrypted = isEncrypted
        resId = id
        resType = type
        resName = name
        resAlg = alg
        resScm = scm
    }
}

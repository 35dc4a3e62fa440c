/*
 * JSON-mapped place with city set by the constructor.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Location(var city: String  = ""): KAbsModel(){
    /**
     * Body properties stay outside the data class equals, hashCode and copy, which use city only.
     */
    var country: String = ""
    var region: String = ""
    var distance: String = ""

    override fun areContentsTheSame(compareTo: Any): Boolean {
        return (compareTo is Location && compareTo.city == city
            && compareTo.country == country && compareTo.region == region)
    }

    /**
     * Every Location counts as the same item, whatever its fields.
     */
    override fun areItemsTheSame(o: Any): Boolean {
        return (o is Location)
    }
}

/*
 * Nullable description of a literary work, with a generated Moshi adapter and comparison overrides
 * from KAbsModel.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiteratureInfo(val author : String? = null,
                          val region : String? = null,
                          val resourceId : String? = null,
                          val title : String? = null,
                          val typeName : String? = null,
                          val years : String? = null) : KAbsModel(){

        /**
         * Checks every field, so any changed value marks the contents as different even when
         * areItemsTheSame holds.
         */
        override fun areContentsTheSame(compareTo: Any): Boolean {
                return  compareTo is LiteratureInfo && resourceId == compareTo.resourceId && author == compareTo.author &&
                        region == compareTo.region && title == compareTo.title && typeName == compareTo.typeName && years == compareTo.years
        }

        /**
         * Identity rests on resourceId alone, so two works whose resourceId is null are treated as
         * the same item.
         */
        override fun areItemsTheSame(o: Any): Boolean {
                return o is LiteratureInfo && resourceId == o.resourceId
        }
}

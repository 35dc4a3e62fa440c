/*
 * Pairs a list of records with the ApiPage that describes them; hasMore reports that page's more
 * flag.
 */
package com.netease.cloudmusic.common.ktxmvvm.paging

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
open class ApiPageResult<T>(
    open var page: ApiPage = ApiPage.default(),
    open var records: List<T>
) {
    fun hasMore() = page.more
}

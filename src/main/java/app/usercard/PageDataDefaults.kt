/*
 * Gives a PageData the fixed paging values used for the single album request.
 */
package app.usercard

import com.netease.cloudmusic.common.framework2.meta.PageData

fun PageData.applyDefaultPaging() {
    from = 0
    to = 1
    size = 20
    cursor = "0"
}

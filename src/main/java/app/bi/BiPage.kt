/*
 * Fills page or subpage info into a map; on end, _time is elapsed milliseconds, for example a
 * 2,500,000,000 ns difference gives 2500.
 */
package app.bi

/**
 * @param isSubPage 页面为page、子页面为subpage
 * @param pageId 页面的ID
 */
fun putPageInfo(bi: MutableMap<String, Any?>, isEnd: Boolean,
                isSubPage: Boolean, pageId: String,
                activityStartTime: Long, objectId: String) {
    bi["type"] = if (isSubPage) "subpage" else "page"
    bi["id"] = pageId
    if (isEnd) bi["_time"] = (System.nanoTime() - activityStartTime) / 1000000
    bi["_oid"] = objectId
}

/*
 * Base for album/folder loaders whose paged bucket lists are published through MediatorRequester;
 * subclasses implement loadBuckets for a request key.
 */
package app.media.picker

import app.listing.MediatorRequester
import app.paging.PageResult2
import com.netease.appcommon.picker.meta.Bucket
import kotlinx.coroutines.CoroutineScope

/**
 * 相册/文件夹数据加载器
 */
abstract class BucketLoader(scope: CoroutineScope)
    : MediatorRequester<PageResult2<String, ArrayList<Bucket>>>(scope) {

    abstract fun loadBuckets(request: String)

}

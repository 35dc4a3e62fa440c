/*
 * Serves pages to the Android paging library and mirrors each page into a shared PagedList2. It
 * runs the suspend requestPage on the IO dispatcher and blocks the paging thread until it returns.
 * Loading, success, empty, no-more and error states are reported through a LiveData. loadInitial
 * fetches the first page after prepareRequest sees a fresh PageData, and loadRange fetches later
 * pages while hasMore holds. Edits made through applyOp change the cached list in place and record
 * a status, which the next loadInitial replays instead of requesting again. A failed load stores a
 * retry task that retry() resubmits.
 */
package app.paging

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PositionalDataSource
import com.netease.cloudmusic.common.framework2.meta.PageData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import app.ThreadUtils

/**
 * P is the request parameter passed unchanged to every requestPage call and attached to success
 * and error results; T is the item type.
 */
abstract class BasePageDataSource<P,T : Any>(private val param: P, private val scope:CoroutineScope) : PositionalDataSource<T>(),DataObservable<List<T>>, PagedContainer<T> {
    private val liveData = MutableLiveData<LoadResult<List<T>>>()
    /**
     * Created lazily by ensurePagedList; after copyFrom it is the very same instance held by the
     * source it was copied from.
     */
    private var pagedList:PagedList2<T>? = null
    /**
     * Set from each successful response; when false, loadRange answers with an empty page and a
     * nomore result without calling requestPage.
     */
    private var hasMore = false
    /**
     * Holds a rerun of the last failed load with its original params and callback; cleared at the
     * start of every load, so retry() does nothing after a success.
     */
    private var retryTask:Runnable? = null
    private var pageData:PageData = PageData()
    /**
     * Set by applyOp to INSERTED, REMOVED or SET, and reset to READY once loadInitial has posted
     * it.
     */
    private var status = ListState.READY

    override val data: LiveData<LoadResult<List<T>>>
        get() = liveData

    val currentList:List<T>?
        get() = pagedList?.snapshot()

    private fun ensurePagedList():PagedList2<T> {
        if (pagedList == null) {
            pagedList = PagedList2<T>(this@BasePageDataSource)
        }
        return pagedList!!
    }

    override fun apply(items: List<T>) = PagedContainer.Defaults.apply(this, items)

    override fun applyOp(op: PageOp<T>?) {
        op?.let {
            // snapshot() returns the PagedList2's own list, so the op edits the cached items in
            // place; the status set below makes the next loadInitial replay them instead of
            // requesting.
            val list = ensurePagedList().snapshot()
            it.apply(list)
            when(it){
                is InsertOp<T> -> status = ListState.INSERTED
                is RemoveOp<T> -> status = ListState.REMOVED
                is ListReplacer -> status = ListState.SET
            }
        }
    }

    override fun copyFrom(other: PagedContainer<T>?) {
        if (other is BasePageDataSource<*, *>) {
            // Unchecked cast that assumes matching type arguments; hasMore, pageData and the same
            // PagedList2 object are taken over, and that list's dataSource is pointed at this
            // source. A null or other kind of container copies nothing.
            val source = other as BasePageDataSource<P, T>
            hasMore = source.hasMore
            pageData = source.pageData
            pagedList = source.pagedList
            pagedList?.dataSource = this
        }
    }

    override fun insert(pos: Int,item: T) = PagedContainer.Defaults.insert(this,pos,item)

    override fun loadInitial(params: PositionalDataSource.LoadInitialParams, callback: PositionalDataSource.LoadInitialCallback<T>) {
        try {
            val list = ensurePagedList().snapshot()
            // A request runs only when nothing is cached and the status is not CLEAR; an edited or
            // copied list is served from the cache instead.
            if(list.isEmpty() && status != ListState.CLEAR) {
                // 在当前分页线程中同步等待首屏请求结束
                runBlocking(scope.coroutineContext + Dispatchers.IO) {
                    liveData.postValue(LoadResult.loading(null))
                    retryTask = null
                    var response: PageResult<T>? = null
                    try {
                        // A fresh PageData is made before prepareRequest, so each first-page load
                        // starts from new request state, while loadRange keeps reusing this
                        // instance.
                        pageData = PageData()
                        prepareRequest(pageData)
                        val result = requestPage(param, pageData)
                        response = result
                        response.error?.also { throw it }
                        val code = response.code
                        if (200 <= code && code < 300) {
                            var data: List<T>? = response.data
                            // An empty page still counts as in progress when isLoading is set;
                            // hasMore then stays true and success is posted instead of empty.
                            if (data.isNullOrEmpty() && !response.isLoading) {
                                data = emptyList()
                                hasMore = false
                                liveData.postValue(LoadResult.empty())
                            } else {
                                hasMore = response.hasMore() || response.isLoading
                                liveData.postValue(LoadResult.success(data, param))
                            }
                            val arr: ArrayList<T>
                            val totalCount: Int
                            if (data.isNullOrEmpty()) {
                                totalCount = 0
                                arr = ArrayList()
                            } else {
                                // A non-empty first page reports Int.MAX_VALUE as the total so the
                                // size stays open-ended; an empty one reports 0.
                                totalCount = Int.MAX_VALUE
                                arr = ArrayList<T>(data)
                            }
                            // replaceAt is marked @MainThread, so a copied list is handed to
                            // ThreadUtils.post; the isInvalid check skips the write if the source
                            // was invalidated before the task runs.
                            ThreadUtils.post {
                                if(!isInvalid) {
                                    ensurePagedList().replaceAt(arr, 0)
                                }
                            }
                            if (!response.isSuccess()) {
                                callback.onResult(arr, 0, totalCount)
                            }
                            onResponse(pageData, response)
                        } else {
                            // Any code outside 200..299 becomes an error so it takes the same
                            // catch path as an error carried in the response.
                            throw Throwable()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        // The retry reruns this call with the same params and callback; the error
                        // result carries the response code, or 0 when requestPage itself threw.
                        retryTask = Runnable { loadInitial(params, callback) }
                        liveData.postValue(LoadResult.error(e, null, response?.code ?: 0, response?.message, param))
                    }
                }
            }else{
                // Only mutation statuses are posted, with the cached list as data; READY and other
                // states just hand the cache back without a new result.
                if(status == ListState.REMOVED || status == ListState.INSERTED  || status == ListState.CLEAR ||status == ListState.CHANGE ||  status == ListState.SET) {
                    liveData.postValue(LoadResult(status, list, null))
                    status = ListState.READY
                }
                // The callback gets a copy, so later in-place edits to the cache do not change the
                // page already delivered.
                callback.onResult(ArrayList(list), 0)
            }
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

    override fun loadRange(params: PositionalDataSource.LoadRangeParams, callback: PositionalDataSource.LoadRangeCallback<T>) {
        try {
            // Blocks the paging thread like loadInitial, but keeps the pageData left by earlier
            // requests instead of resetting it.
            runBlocking(scope.coroutineContext + Dispatchers.IO) {
                retryTask = null
                if (!hasMore) {
                    liveData.postValue(LoadResult.nomore())
                    callback.onResult(emptyList())
                    return@runBlocking
                }
                liveData.postValue(LoadResult.loading(null))
                var response: PageResult<T>? = null
                try {
                    val result = requestPage(param, pageData)
                    response = result
                    response.error?.also { throw it }
                    val code = response.code
                    if (200 <= code && code < 300) {
                        val data = response.data ?: emptyList()
                        val more = response.hasMore()
                        // Paging stops on an empty page unless the response reports both more data
                        // and still loading; for example, empty data with hasMore() true but
                        // isLoading false ends paging.
                        if(data.isEmpty() && (!more || !response.isLoading)){
                            hasMore = false
                            liveData.postValue(LoadResult.nomore())
                        }else {
                            hasMore = more
                            liveData.postValue(LoadResult.success(data, param))
                        }
                        val arr = ArrayList<T>(data)
                        ThreadUtils.post {
                            if(!isInvalid) {
                                // The page is written at params.startPosition, replacing as many
                                // cached items from that index as the page holds.
                                ensurePagedList().replaceAt(arr,params.startPosition)
                            }
                        }
                        if (!response.isSuccess()) {
                            callback.onResult(arr)
                        }
                        onResponse(pageData, response)
                    } else {
                        throw Throwable()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    retryTask = Runnable { loadRange(params, callback) }
                    liveData.postValue(LoadResult.error(e, null, response?.code ?: 0, response?.message, param))
                }
            }
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

    override fun refresh() {
        // Marks this source invalid, which also makes pending posted writes above skip the list.
        invalidate()
    }

    @SuppressLint("CheckResult")
    override fun retry() {
        // Does nothing when no load has failed since the last one began.
        retryTask?.let { ThreadUtils.submitRunnable(it) }
    }

    override fun remove(pos: Int) = PagedContainer.Defaults.remove(this,pos)

    /**
     * Runs on the IO dispatcher for first and later pages; a non-null error or a code outside
     * 200..299 in the result is treated as a failure.
     */
    protected abstract suspend fun requestPage(param: P, pageData: PageData): PageResult<T>


    /**
     * 模板方法，每次请求成功后回调
     */
    protected abstract fun onResponse(pageData: PageData, rsp: PageResult<T>)

    /**
     * 模板方法，首屏请求前回调
     */
    protected abstract fun prepareRequest(pageData: PageData)

}

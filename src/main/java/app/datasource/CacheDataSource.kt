/*
 * Wraps suspend loaders into flows of PageResult2 that first emit a loading item, then map each
 * ApiResult to a success or error item, and turn exceptions into an error item. The LiveData
 * variants run that flow on the owner scope's context plus Dispatchers.IO. loadWithCache may emit
 * a local result first, then asks shouldFetch whether to load remotely, saves remote data and
 * emits it.
 */
package app.datasource

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import app.listing.ScopedRequester
import app.paging.PageResult2
import app.util4.AppUtils
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

open class CacheDataSource(
        scope: CoroutineScope
) : ScopedRequester(scope) {

  /**
   * Counts local loads across every loadWithCache call on this instance, whatever P and R are.
   * With cacheCount 2, only the first two calls read local data.
   */
  private var count = 0

  /**
   * 先加载本地数据，可配置次数
   * 后加载服务端数据
   */
  fun <P, R> loadWithCache(
    param: P, log: String,
    // 加载本地数据的次数上限，负数表示不限
    cacheCount: Int,
    // 检查是否加载服务端数据
    shouldFetch: ((p: P, data: R?) -> Boolean)?,
    // 保存服务端数据
    saver: (suspend (scope: CoroutineScope, p: P, data: R) -> Unit)?,
    // 加载本地数据
    local: suspend (scope: CoroutineScope, p: P) -> ApiResult<R>,
    // 加载服务器端数据
    remote: suspend (scope: CoroutineScope, p: P) -> ApiResult<R>
  ): LiveData<PageResult2<P, R>> {
    return loadFlow(param, log) { _: P ->
      var result: ApiResult<R>? = null
      // Built from the collecting coroutine's context, so work the loaders launch in it is
      // cancelled along with the flow.
      val tmpScope = CoroutineScope(coroutineContext)
      // 加载本地数据
      if (cacheCount < 0 || count < cacheCount) {
        count++
        // 加载本地数据
        result = local(tmpScope, param).also {
          // A failed local result is not emitted, but its data is still passed to shouldFetch.
          if (it.isSuccess) {
            emit(it)
          }
        }
      }
      // With no shouldFetch the remote load always runs; a false answer ends the flow after any
      // local emission.
      if (shouldFetch != null && !shouldFetch.invoke(param, result?.data)) {
        return@loadFlow
      }
      // 加载服务端数据
      val responseResult = remote.invoke(tmpScope, param)
      // 保存服务器端数据
      responseResult.data?.let {
        // Saving runs before the remote result is emitted, and only when its data is non-null,
        // even for an error response.
        saver?.invoke(tmpScope, param, it)
      }
      // 回调服务端数据
      emit(responseResult)
    }.asLiveData(getScope().coroutineContext + Dispatchers.IO)
  }

  fun <P, R> loadFlow(
    param: P, log: String, block: suspend FlowCollector<ApiResult<R>>.(p: P) -> Unit
  ): Flow<PageResult2<P, R>> {
    // Set only in onStart when logging is on, so the logged cost runs from the start of
    // collection.
    var start = 0L
    if (log.isNotEmpty() && AppUtils.isDebug()) Log.d("DataSource", "---load\t $log, p=$param")
    // The block runs only when the flow is collected, and again on each new collection.
    val sourceFlow = flow { block.invoke(this, param) }
    val cachedFlow = flow {
      sourceFlow.collect {
        if (it.isSuccess) {
          emit(PageResult2.success(param, it.data))
        } else {
          emit(PageResult2.error(param, it.data, it.exception, it.code, it.message))
        }
      }
    }

    // Because catch sits before onStart, onEach and onCompletion, it handles failures from the
    // block and mapping but not from those later steps.
    return cachedFlow
      .catch { e ->
        emit(PageResult2.error(param, error = e))
      }
      .onStart {
        if (log.isNotEmpty() && AppUtils.isDebug()) {
          start = SystemClock.elapsedRealtime()
          Log.d("DataSource", ">>>start\t $log, p=$param, start=$start")
        }
        // Collectors always receive this loading item before any result.
        emit(PageResult2.loading(param))
      }
      .onEach {
        if (it.isError()) it.error?.printStackTrace()
      }
      .onCompletion { e: Throwable? ->
        if (log.isNotEmpty() && AppUtils.isDebug()) {
          val end = SystemClock.elapsedRealtime()
          Log.d("DataSource", "<<<end\t $log, p=$param, cost=${end - start}ms")
        }
        // e is non-null only for failures that catch did not handle, including cancellation.
        e?.printStackTrace()
      }
  }

  @Deprecated("use loadRemote2 instead")
  fun <P, R> loadRemote(
    param: P,
    log: String,
    remote: suspend (p: P) -> ApiResult<R>
  ): LiveData<PageResult2<P, R>> {
    return loadFlow(param, log) {
      // Unlike loadRemote2, the remote loader gets no scope.
      emit(remote.invoke(it))
    }.asLiveData(getScope().coroutineContext + Dispatchers.IO)
  }

  fun <P, R> loadRemote2(
    param: P,
    log: String = "",
    remote: suspend (scope: CoroutineScope, p: P) -> ApiResult<R>
  ): LiveData<PageResult2<P, R>> {
    return loadFlow(param, log) {
      val tmpScope = CoroutineScope(coroutineContext)
      val r: ApiResult<R> = remote.invoke(tmpScope, it)
      emit(r)
    }.asLiveData(getScope().coroutineContext + Dispatchers.IO)
  }

}

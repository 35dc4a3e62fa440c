/*
 * Loads CollectionInfo through BaseRequest on the supplied coroutine scope. The Retrofit service
 * is built lazily the first time a load runs.
 */
package cheers.collection

import androidx.lifecycle.LiveData
import app.datasource.BaseRequest
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.message.impl.detail.diamond.CollectionInfo
import kotlinx.coroutines.CoroutineScope

class CollectionRepository(scope: CoroutineScope) :
    BaseRequest<String, CollectionInfo>(scope) {

    // Falls back to the default Retrofit instance if the preferred factory fails
    private val apiLazy: Lazy<CollectionApi> = lazy {
        val defaultRetrofit = RetrofitFactory.getRetrofit()
        // runCatching catches any throwable from getQuickRetrofit or its create call.
        // defaultRetrofit is fetched before the attempt in both cases, because the quick path also
        // takes it as an argument.
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(defaultRetrofit, CollectionApi::class.java)
        }.getOrElse {
            defaultRetrofit.create(CollectionApi::class.java)
        }
    }

    /**
     * Each read goes through apiLazy, so the service is built on the first loadCollectionInfo
     * call, not when the repository is constructed.
     */
    private val api: CollectionApi
        get() = apiLazy.value

    fun loadCollectionInfo(): LiveData<PageResult2<String, CollectionInfo>> {
        return loadWithDefaults("") {
            api.getCollectionInfo()
        }
    }
}

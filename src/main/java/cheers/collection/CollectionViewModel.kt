/*
 * Exposes the collection's diamondMerchant flag as LiveData. The flag is updated from the
 * repository's results.
 */
package cheers.collection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.livedata.observeForeverResult
import app.viewmodel4.AppViewModel

class CollectionViewModel : AppViewModel() {
    private val repository by lazy {
        CollectionRepository(viewModelScope)
    }

    private val _result = MutableLiveData<Boolean>()
    val result: LiveData<Boolean> = _result

    init {
        // This touches the lazy repository, so it is created during construction. The observer is
        // registered before any refresh call can emit.
        repository.mediatorLive.observeForeverResult(
            onSuccess = { m ->
                if (m?.data != null) {
                    // A result whose data is null leaves result unchanged. A null diamondMerchant
                    // is posted as false.
                    _result.value = m.data?.diamondMerchant ?: false
                }
            },
        )
    }

    /**
     * 获取数据
     */
    fun refresh(){
        // The returned LiveData is ignored. result changes only through the onSuccess callback set
        // up in init.
        repository.loadCollectionInfo()
    }
}

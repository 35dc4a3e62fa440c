/*
 * Exposes pay product data to the UI. requestProducts starts a pager load, and each result the
 * pager publishes is copied into productData.
 */
package pay

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.res.RechargeRepository
import app.viewmodel4.AppViewModel
import com.netease.cheers.pay.dialog.PayInProductBO
import com.netease.cheers.pay.dialog.ProductLevelBO

class PayViewModel : AppViewModel() {

    private val productPager = PayProductPager(viewModelScope)
    val payApi = RechargeRepository(viewModelScope)
    val productLevelData = MutableLiveData<ProductLevelBO>()
    val productData = MutableLiveData<PayInProductBO>()

    init {
        // Unwraps each pager emission to its data field. observeForever needs no lifecycle owner.
        productPager.mediatorLive.observeForever { m -> productData.value = m.data }
    }

    fun requestProducts(type: Int) = productPager.loadProducts(type)
}

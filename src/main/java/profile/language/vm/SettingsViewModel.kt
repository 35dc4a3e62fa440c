/*
 * Settings screen view model with two lazy pieces, both tied to viewModelScope. One is a
 * ConfigViewModel. The other is a request that fetches the IP region through UserServiceApi.
 */
package profile.language.vm

import android.util.SparseBooleanArray
import androidx.lifecycle.viewModelScope
import app.datasource.RequestFactory
import app.livedata.observeForeverResult
import app.user.UserServiceApi
import app.viewmodel4.AppViewModel
import com.netease.appservice.network.retrofit.RetrofitFactory

class SettingsViewModel : AppViewModel() {
    private val checkedStates = SparseBooleanArray()
    /**
     * Subscribes to the request's mediatorLive the moment it is first accessed. Success results
     * are received but not acted on.
     */
    private val configViewModel: ConfigViewModel by lazy {
        ConfigViewModel(viewModelScope).also {
            it.mediatorLive.observeForeverResult(
                onSuccess = { }
            )
        }
    }

    fun applySourceCode(sourceCode: String) {

    }

    /**
     * The UserServiceApi client is built inside the request block. The quick Retrofit factory is
     * preferred, and the plain Retrofit instance is used if that attempt throws.
     */
    private val ipRegionFlow =
        RequestFactory.lazyRequest(viewModelScope) { _: Unit ->
            val api = RetrofitFactory.getRetrofit().run {
                runCatching {
                    RetrofitFactory.getQuickRetrofit().create(this, UserServiceApi::class.java)
                }.getOrElse {
                    create(UserServiceApi::class.java)
                }
            }
            api.getIpRegion()
        }

    fun reset() {

    }

}

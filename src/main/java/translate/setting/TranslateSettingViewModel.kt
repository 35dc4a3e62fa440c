/*
 * Holds the translate setting state. Both requesters are created lazily on first access and
 * observe their mediators forever; successful repository results write the fetched type into
 * selectedType.
 */
package translate.setting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.livedata.observeForeverResult
import app.viewmodel4.AppViewModel

class TranslateSettingViewModel : AppViewModel() {

    var selectedType = MutableLiveData<Int>(-1)

    private var toastType = MutableLiveData<Int>(-1)
    val currentType: Int
        get() {
            // Any negative selection, such as the starting -1, falls back to toastType, which also
            // starts at -1.
            if ((selectedType.value ?: -1) < 0) {
                return toastType.value ?: -1
            }
            return selectedType.value ?: -1
        }

    private val repositoryLazy = lazy {
        TranslateSettingRepository(viewModelScope).apply {
            // Errors are not reported, and a success with null data leaves selectedType as it was.
            mediator.observeForeverResult(
                reportError = false,
                onSuccess = {
                    val setting = it?.data
                    selectedType.value = if (setting != null) setting.type else selectedType.value
                }
            )
        }
    }

    private val updaterLazy = lazy {
        TranslateSettingUpdater(viewModelScope).apply {
            mediator.observeForeverResult(
                onSuccess = {
                }
            )
        }
    }

    val updater: TranslateSettingUpdater
        get() = updaterLazy.value

}

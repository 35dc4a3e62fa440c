/*
 * Publishes whether a newer app build exists. On first access, the repository's mediator gets a
 * permanent observer that turns errors into false and server data into a version comparison.
 * needUpdate emits only when that flag changes.
 */
package app.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.AppContext
import app.util4.VersionInfo
import app.livedata.observeForeverResult
import app.viewmodel4.AppViewModel

class UpdateViewModel : AppViewModel() {

    val repository by lazy {
        UpdateCheckRepository(viewModelScope).also {
            // A missing package code counts as 0, so null against installed code 5 gives false,
            // while 7 gives true.
            it.mediator.observeForeverResult(false, false, onError = {
                updateFlag.value = false
            }, onData = { _, data ->
                val versionCode = VersionInfo.getVersionCode(
                    AppContext.getInstance()
                )
                // An update is needed when the server's package code is newer than the installed one.
                updateFlag.value = (data.androidPackage?.code
                    ?: 0) > versionCode
            })
        }
    }

    /**
     * Declaring this after repository works because the lazy block first runs after construction.
     */
    private val updateFlag = MutableLiveData<Boolean>()
    val needUpdate = updateFlag.distinctUntilChanged()
}

/*
 * Keeps the user's recommendation switch as observable state, starting from a per-user stored
 * preference that defaults to true. Switch requests go through the updater, and successful results
 * from either the updater or the repository write openState. An init observer copies each distinct
 * value back to the preference and into openLifeLiveData. The updater and repository are built
 * lazily on first use, so their result observers attach only then.
 */
package misaro

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.ServiceLocator
import app.bi.BiEvent
import app.livedata.observeForeverResult
import app.paging.PageResult2
import app.prefs3.AppPrefs
import app.viewmodel4.AppViewModel
import com.netease.cloudmusic.core.ISession

object MisaRoManager : AppViewModel() {
    /**
     * The key includes the session's user id, so each user keeps a separate stored value, read
     * here once to seed openState.
     */
    private var openedFromCache: Boolean by AppPrefs.PrefDelegate("RECOMMEND_OPEN${ServiceLocator.getService(ISession::class.java).strUserId}", true)

    private val openState = MutableLiveData(openedFromCache)
    val openLiveData = openState.distinctUntilChanged()
    val openLifeLiveData = LifeLiveData<Boolean>()

    private val updater: MisaRoUpdater by lazy {
        MisaRoUpdater(viewModelScope).also {
            // On success the requested parameter becomes the state; for example, toggleSwitch from
            // true sends false, and success sets false. A null result sets true.
            it.mediatorLive.observeForeverResult(
                    onSuccess = {
                        openState.value = it?.param ?: true
                    }
            )
        }
    }

    private val repository: MisaRoRepository by lazy {
        MisaRoRepository(viewModelScope).also {
            it.mediatorLive.observeForeverResult(removeAfterResult = false,
                    onSuccess = {
                        openState.value = (it?.data?.status ?: 1) != 0

                        BiEvent.debugBI().doBILog {
                            it.mspm = "recommend_switch"
                            it.putExtra("result", "success")
                            it.putExtra("open", isOpen().toString())
                        }
                    },
                    onError = {
                        BiEvent.debugBI().doBILog {
                            it.mspm = "recommend_switch"
                            it.putExtra("result", "fail")
                            it.putExtra("open", isOpen().toString())
                        }
                    }
            )
        }
    }

    init {
        openLiveData.observeForever {
            // distinctUntilChanged means only real changes reach here, so the preference and
            // openLifeLiveData are written once per change.
            openedFromCache = it
            openLifeLiveData.value = it
        }
    }

    fun reset() {

    }

    fun isOpen(): Boolean {
        // A null state is treated as open, matching the preference default.
        return openState.value ?: true
    }

    fun fetchOpenSwitch(): LiveData<PageResult2<Boolean, Any>> {
        // Sends a request to switch on rather than reading the server's current value.
        return updater.setOpen(true)
    }

    fun toggleSwitch(): LiveData<PageResult2<Boolean, Any>> {
        // The requested value is the inverse of the local state at call time.
        return updater.setOpen(!isOpen())
    }

}

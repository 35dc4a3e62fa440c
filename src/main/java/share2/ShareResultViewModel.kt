/*
 * Carries share results to observers through LiveData, plus a pending flag. postResult may be
 * called from any thread because it uses postValue, while setPendingDelayed changes pending on the
 * main thread about one second after the call.
 */
package share2

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class ShareResultViewModel : androidx.lifecycle.ViewModel() {
    var pending: Boolean = false
        private set
    private val mutableResult = MutableLiveData<ShareResult?>()
    val result: LiveData<ShareResult?> = mutableResult

    fun postResult(result: ShareResult) {
        mutableResult.postValue(result)
    }
    fun setPendingDelayed(value:Boolean){
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable{
            override fun run() {
                pending = value
            }

        },1000)
    }
}

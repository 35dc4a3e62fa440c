package live.lifecycle

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.paging.ListState
import app.paging.PageResult2

// Observes until a terminal state (success or error) arrives, then detaches itself.
fun <P : Any, R : Any> LiveData<PageResult2<P, R>>.observeOnce(observer: Observer<PageResult2<P, R>>) {
    observeForever(object : Observer<PageResult2<P, R>> {
        override fun onChanged(t: PageResult2<P, R>) {
            if (t?.status == ListState.SUCCESS || t?.status == ListState.ERROR) {
                // Detaches before delivering, so a terminal value reaches the observer once; null
                // or non-terminal values keep it attached.
                removeObserver(this)
            }
            observer.onChanged(t)
        }
    })
}

/*
 * Shared base for the contact loaders. It holds the callback, a main-thread Handler for delayed
 * work, and volatile load flags that subclasses set from SDK events and that outside code can
 * read.
 */
package app.im.contact

import android.os.Handler
import android.os.Looper
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.manager.ISessionService

abstract class ContactLoaderBase(
    private val host: IContactList<*, *, *>,
    private val service: ISessionService,
    protected val callback: ContactLoadCallback
) {

    protected val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 一些前置条件准备好后, 是否可以加载了
     */
    @Volatile
    var loadAllowed = true
        protected set

    /**
     * 14号事件(同步完成)回调过
     */
    @Volatile
    var syncCompleted = false
        protected set

    @Volatile
    var bizReady = false
        private set

    /**
     * Subclasses override this to also cancel their pending refresh and reset their own flags,
     * calling super first so the callback stops.
     */
    protected open fun stopLoading() {
        callback.stop()
    }

    abstract fun onAccountLogin(login: Boolean, userId: String?)
}

/*
 * Lazily creates one shared FirebaseAnalytics instance on first call, using double-checked locking
 * on a volatile field so later calls skip the lock.
 */
package app.analytics

import app.ext2.AppHost
import app.ext2.getAppInstance
import com.google.firebase.analytics.FirebaseAnalytics

@Volatile
private var instance: FirebaseAnalytics? = null
private val lock = Any()
    fun AppHost.getAnalytics(): FirebaseAnalytics{
    if(instance==null) synchronized(lock){
        if(instance==null){
            instance = FirebaseAnalytics.getInstance(AppHost.getAppInstance().applicationContext)
        }
    }
    return instance!!
}

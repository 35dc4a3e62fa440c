/*
 * Brokers resource loading between processes through broadcasts limited to this app's package.
 * load or loadResource sends a load broadcast; in the main process the receiver starts a
 * ResInfoLoadTask, and results return as a load-finish broadcast from sendLoadResult, which
 * handleLoadFinish routes to the waiting listener. The load-finish receiver is registered on the
 * first request, the main-process receivers at construction. Preload messages parsed by
 * BroadcastHelper either save the resource as ready or purge it from the cache, then report the
 * same way.
 */
package app.work

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import app.ThreadUtils
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cloudmusic.core.webcache.vo.WebResInfo
import broadcast.BroadcastHelper
import java.lang.ref.WeakReference
import web.cache.WebResCache
import webcache3.ResourceLoadListener

open class WebResLoader(
    private val context: Context, private val platform: String, private val cache: WebResCache,
    mainProcess: Boolean
) {
    /**
     * Only the listener from the latest load() call is kept, and weakly. A loadResource listener is
     * held until its answer arrives, as nothing else may hold it.
     */
    private var listener: WeakReference<ResourceLoadListener>? = null
    /**
     * Keyed by listener, so a listener passed to loadResource twice before an answer keeps only
     * its latest resID.
     */
    private val listenerResIds = HashMap<ResourceLoadListener, String>()

    /**
     * Only results whose appID equals this value reach the load() listener.
     */
    private var appId: String? = null

    /**
     * Cleared after the first registration so this instance registers its load-finish receiver
     * once.
     */
    private var loadFinishReceiverNeeded = true

    private fun sendLoadBroadcast(resInfo: WebResInfo) {
        if (loadFinishReceiverNeeded) {
            RegisterReceiverUtils.registerReceiver(
                context,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        handleLoadFinish(intent)
                    }
                },
                IntentFilter(ACTION_LOAD_FINISH)
            )
            loadFinishReceiverNeeded = false
        }
        val loadIntent = Intent(ACTION_LOAD)
        loadIntent.putExtra(EXTRA_RES_INFO, resInfo)
        loadIntent.setPackage(context.packageName)
        context.sendBroadcast(loadIntent)
    }

    private fun handleLoadRequest(intent: Intent) {
        (intent.getSerializableExtra(EXTRA_RES_INFO) as? WebResInfo)?.run {
            // Handed to ThreadUtils.execute because the task makes a blocking network call.
            ThreadUtils.execute(ResInfoLoadTask(context, this, cache))
        } ?: Log.e("WebResLoader", "ResInfo is null.")
    }

    private fun handleLoadFinish(intent: Intent) {
        val resInfo = intent.getSerializableExtra(EXTRA_RES_INFO) as? WebResInfo
        val state = intent.getBooleanExtra(EXTRA_LOAD_STATE, false)
        if (resInfo == null) {
            // A result without a resInfo extra counts as an error for the load() listener, with
            // the step or an empty string.
            listener?.get()?.onError(intent.getStringExtra(EXTRA_LOAD_STEP) ?: "")
            return
        }
        // A result without appID goes to one listener registered for that resID. If several share
        // it, which one is unspecified. The entry is removed once it is answered.
        if (resInfo.appID == null) {
            val entry = listenerResIds.entries.find {
                it.value == resInfo.resID
            }
            if (entry != null) {
                listenerResIds.remove(entry.key)
                if (state) {
                    entry.key.onSuccess()
                } else {
                    entry.key.onError(intent.getStringExtra(EXTRA_LOAD_STEP) ?: "")
                }
            }
        } else if (resInfo.appID == appId) {
            val listeners = listener?.get()
            if (state) {
                listeners?.onSuccess()
            } else {
                listeners?.onError(intent.getStringExtra(EXTRA_LOAD_STEP) ?: "")
            }
        }
    }

    private fun handlePreloadRequest(intent: Intent) {
        val message = BroadcastHelper.parse(intent)
        // Only type-1 messages whose bundle holds a resInfo are handled; all others are dropped
        // without a log.
        if (message.type == 1) {
            val bundle = message.bundle ?: return
            val resInfo = bundle.getSerializable(EXTRA_RES_INFO) as? WebResInfo
            if (resInfo != null) {
                ThreadUtils.execute(Runnable {
                    // State 2 stores the resource with its state reset to 0 and reports success.
                    // Any other state removes the app's cached resources, or only this resID when
                    // appID is null, then reports failure with the bundle's step.
                    if (message.state == 2) {
                        resInfo.state = 0
                        cache.saveResInfo(resInfo)
                        sendLoadResult(context, resInfo, true)
                    } else {
                        val appID = resInfo.appID
                        if (appID != null) {
                            cache.clearApp(appID)
                        } else {
                            cache.removeResIds(hashSetOf(resInfo.resID))
                        }
                        sendLoadResult(
                            context, resInfo, false,
                            bundle.getString(EXTRA_LOAD_STEP)
                        )
                    }
                })
            }
        }
    }

    /**
     * 请求主进程加载资源，结果通过 ResourceLoadListener 回调。
     */
    fun load(resInfo: WebResInfo?, listener: ResourceLoadListener) {
        // Stored before the null check, so it replaces the previous listener even when the call
        // fails at once.
        this.listener = WeakReference(listener)
        if (resInfo == null) {
            listener.onError("start")
            return
        }
        sendLoadBroadcast(resInfo)
    }

    /**
     * 主进程加载资源
     */
    fun loadResource(resId: String, versionCode: String?, listener: ResourceLoadListener) {
        listenerResIds[listener] = resId
        val resInfo = WebResInfo().apply {
            this.resID = resId
            // A missing version becomes "0". Example: with "4" cached, the versions differ and the
            // fetch is sent with "4"; with "0" cached, success is reported without a fetch.
            this.resVersion = versionCode ?: "0"
        }
        sendLoadBroadcast(resInfo)
    }

    open fun startPreload() {
        ThreadUtils.execute(PreLoadTask(context, platform, cache))
    }

    fun setAppId(appId: String?) {
        this.appId = appId
    }

    companion object {
        private const val ACTION_LOAD = "com.netease.cloudmuisc.core.webcache.LOAD"
        private const val ACTION_LOAD_FINISH = "com.netease.cloudmuisc.core.webcache.LOAD_FINISH"
        private const val EXTRA_RES_INFO = "res_info"
        private const val EXTRA_LOAD_STATE = "load_state"
        private const val EXTRA_LOAD_STEP = "load_step"

        /**
         * step defaults to null, which is what success reports send.
         */
        fun sendLoadResult(
            context: Context,
            resInfo: WebResInfo,
            success: Boolean,
            step: String? = null
        ) {
            val loadFinishIntent = Intent(ACTION_LOAD_FINISH)
            loadFinishIntent.putExtra(EXTRA_RES_INFO, resInfo)
            loadFinishIntent.putExtra(EXTRA_LOAD_STATE, success)
            loadFinishIntent.putExtra(EXTRA_LOAD_STEP, step)
            loadFinishIntent.setPackage(context.packageName)
            context.sendBroadcast(loadFinishIntent)
        }
    }

    init {
        // Only the main process listens for load and preload requests; other processes just send
        // requests and receive results.
        if (mainProcess) {
            RegisterReceiverUtils.registerReceiver(
                context,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        handleLoadRequest(intent)
                    }
                },
                IntentFilter(ACTION_LOAD)
            )
            BroadcastHelper.register(
                context,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent) {
                        handlePreloadRequest(intent)
                    }
                }
            )
        }
    }
}

/*
 * Shows a React Native page as a half-screen dialog and passes payment results back to it. launch
 * packs the page parameters into fragment arguments and opens the dialog only from a
 * FragmentActivity. onCreate ties a broadcast receiver for pay and auth completion to the
 * fragment's start and stop, and the receiver forwards each matching intent to the native RPC
 * module of the current React context. Dismissal, errors and bundle results are reported through
 * the event center and statistics services.
 */
package com.netease.appcommon.rn.half

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.bi.BiEvent
import app.bi.SpmTracker
import bottomsheet.DialogLauncher
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.appcommon.link.LinkRouter
import com.netease.cloudmusic.bottom.CommonDialogFragment
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.live.hybrid.rn.container.AbsHalfRNDialog
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.rpc.NativeRpcModule
import app.dismiss2.DismissSource
import hybrid.style.applyUrlToSource
import hybrid.style.getLockedOrNull
import app.log2.DebugLog
import app.ServiceFacade
import app.ServiceLocator
import app.util4.AppUtils
import app.util4.ToastUtils
import app.util4.observeLifecycle
import app.popup.WebPageParams

class HalfRNDialog : AbsHalfRNDialog() {
    companion object {
        @JvmStatic
        fun launch(context: Context?, rnMeta: WebPageParams): CommonDialogFragment? {
            // Any other context, including null, returns null and shows nothing.
            return when (context) {
                is FragmentActivity -> {
                    val arguments = Bundle().apply {
                        putSerializable("webview_meta", rnMeta)
                    }
                    // showLater is put only when the style gives a non-null lock value; otherwise
                    // the key is absent from the arguments.
                    rnMeta.style.getLockedOrNull()?.let {
                        arguments.putBoolean("showLater", it)
                    }
                    rnMeta.applyUrlToSource()
                    // A null result from the launcher passes through as null.
                    DialogLauncher.launch(
                        context,
                        clazz = HalfRNDialog::class.java,
                        args = arguments,
                        tag = null,
                    ) as CommonDialogFragment?
                }
                else -> {
                    null
                }
            }
        }
    }

    private val payResultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Intents that are null or have no action are ignored.
            if (intent == null || TextUtils.isEmpty(intent.action)) {
                return
            }
            // With no React host, React context or RPC module at hand, the broadcast is dropped
            // and not kept for later.
            val reactContext = getRnHost()?.getCurrentReactContext() ?: return
            val rpcModule = reactContext.catalystInstance?.getNativeModule("NERCTNativeRPCModule") as? NativeRpcModule ?: return
            // Each action is reported as RESULT_OK with its own request code and the intent as
            // result data; any other action does nothing.
            when (intent.action) {
                "com.netease.cloudmusic.core.pay.action.PAY_FINISHED" -> rpcModule.processOnActivityResult(3, Activity.RESULT_OK, intent)
                "com.netease.cloudmusic.core.pay.action.AUTH_FINISHED" -> rpcModule.processOnActivityResult(5, Activity.RESULT_OK, intent)
            }
        }
    }

    /**
     * Registers on each start and unregisters on each stop, so the receiver listens only while the
     * fragment is started. runCatching swallows failures, such as unregistering a receiver that is
     * not registered. A null owner skips registration entirely.
     */
    private fun registerReceiverForLifecycle(receiver: BroadcastReceiver, owner: Fragment?, intentFilter: IntentFilter) {
        if (owner == null) return
        owner.observeLifecycle(
            onStart = {
                runCatching { RegisterReceiverUtils.registerReceiver(receiver, intentFilter) }
            },
            onStop = {
                runCatching { owner.activity?.unregisterReceiver(receiver) }
            }
        )
    }

    override fun queryParam(key: String): String = LinkRouter.routeUrl(key)

    /**
     * A dismiss event carrying the subtitle is posted only when the page parameters have a
     * non-empty subtitle.
     */
    override fun onDialogDismissed(dialog: Dialog) {
        super.onDialogDismissed(dialog)
        val subtitle = getWebViewMetaValue()?.subtitle
        if (!subtitle.isNullOrEmpty()) {
            ServiceLocator.getService(IEventCenter::class.java)
                .of(DismissSource::class.java)
                .dismiss()
                .post(subtitle)
        }
    }

    /**
     * Debug builds also log the message and show it as a toast; the dev BI record is sent in every
     * build.
     */
    override fun onError(e: Exception) {
        if (AppUtils.isDebuggable()) {
            DebugLog.e("ReactNativeFragment", "exception: ${e.message}")
            ToastUtils.showToast(e.message)
        }
        ServiceFacade.getService(IStatistic::class.java)
            .logDevBI("ReactNativeFragment", "ReactNativeFragmentException", "stacktrace, $e, moduleName, ${getRnPath()}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter().apply {
            addAction("com.netease.cloudmusic.core.pay.action.PAY_FINISHED")
            addAction("com.netease.cloudmusic.core.pay.action.AUTH_FINISHED")
        }
        // Passing this fragment as owner binds the receiver to its lifecycle.
        registerReceiverForLifecycle(payResultReceiver, this, filter)
    }

    override fun supportsScheme(scheme: String): Boolean {
        // Only these three exact strings are accepted, and the match is case-sensitive.
        return scheme == "laike" || scheme == "orpheus" || scheme == "shengbo"
    }

    /**
     * Logs a debug BI event that marks the page as demoted, with the error code and the bundle's
     * module name, or an empty path when the bundle is null.
     */
    override fun onBundleResult(bundle: BundleMetaInfo?, errorCode: Int) {
        BiEvent.debugBI().apply {
            putExtra("demote", "true")
            putExtra("errorcode", errorCode.toString())
            putExtra("path", bundle?.moduleName ?: "")
            putExtra("type", "moyi_rn")
            mspm = SpmTracker.genCustomSPM(
                "0",
                module = "MoyiRNActivitydemoteHandler",
                id = "0"
            )
        }.doBILog(null)
    }
}

/*
 * Shares FallbackContent through a Facebook share dialog and reports results and errors to a
 * caller-supplied FacebookCallback. The companion factory returns the dialog-based subclass
 * whatever target is passed. share asks ShareStrategy to convert the content, then either shows
 * the dialog, launches the installed app and waits, or reports an error. The instance's
 * CallbackManager ties registered callbacks to dialog results, so the host activity must forward
 * its onActivityResult here.
 */
package share3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.log2.DebugLog
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.internal.FacebookDialogBase
import com.facebook.share.Sharer
import com.facebook.share.model.ShareContent
import com.facebook.share.widget.ShareDialog
import share.content.FallbackContent
import share2.FacebookShareException

abstract class FacebookShareBase {

    companion object FacebookShareFactory {
        @JvmStatic
        fun crete(type: ShareTarget): FacebookShareBase {
            // Every target currently shares through the Facebook share dialog.
            return FacebookDialogShare()
        }


        class FacebookDialogShare : FacebookShareBase() {
            override fun createDialog(activity: Activity) = ShareDialog(activity)
        }
    }

    enum class ShareTarget {
        Facebook, Messenger
    }

    /**
     * Every dialog this instance registers a callback on shares this manager, and results reach it
     * only through onActivityResult.
     */
    private val callbackManager = CallbackManager.Factory.create()

    abstract fun createDialog(activity: Activity): FacebookDialogBase<ShareContent<*, *>, Sharer.Result>

    /**
     * Returns true when the package manager knows the package; an empty name returns false at
     * once, and an unknown one is logged and gives false.
     */
    private fun hasPackage(context: Context, packageName: String): Boolean {
        if (packageName.isEmpty()) {
            return false
        }
        val pm = context.packageManager
        var info: ApplicationInfo? = null
        try {
            info = pm.getApplicationInfo(packageName, 0)
            if (info != null) {
                return true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w(javaClass.toString(), e.toString())
        }

        return false
    }

    /**
     * True only when the package has a launch intent and startActivity does not throw; any
     * exception is logged at debug level and yields false.
     */
    private fun launchFacebookApp(context: Activity): Boolean {
        var bool = false
        val pm = context.packageManager
        val intent = pm.getLaunchIntentForPackage("com.facebook.katana")
        if (intent != null) {
            try {
                context.startActivity(intent)
                bool = true
            } catch (e: Exception) {
                DebugLog.logDebugIfLoggable(
                    "chenglei",
                    "\u542f\u52a8facebook\u51fa\u9519\uff1a" + e.message
                )
            }

        }
        return bool
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * When the strategy hands back neither content nor an error, no callback is made.
     */
    fun share(activity: Activity, callback: FacebookCallback<Sharer.Result>, content: FallbackContent) {
        val dialog = createDialog(activity)
        val shareFactory = ShareStrategy.create(activity, content.type)
        shareFactory?.share(content) { shareContent, e ->
            if (e != null) {
                callback.onError(e)
            } else if (shareContent != null) {
                if (dialog.canShow(shareContent)) {
                    // The callback is registered before show so the dialog's result arrives
                    // through callbackManager.
                    dialog.registerCallback(callbackManager, callback)
                    dialog.show(shareContent)
                } else {
                    // Reached only when the dialog cannot show the content: an installed package
                    // is launched, otherwise error code 1 is reported.
                    if (hasPackage(activity, "com.facebook.katana")) {
                        val launched = launchFacebookApp(activity)
                        if (!launched) {
                            // The package exists but could not be started, which is reported as
                            // code 3.
                            callback.onError(FacebookShareException(3, "APP\u6ca1\u6709\u5b89\u88c5"))
                        } else {
                            dialog.registerCallback(callbackManager, callback)

                            // Wait until the dialog can show the content; the delayed task
                            // reports an error if it has not been shown after three seconds.
                            var hasShow = false;

                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed(Runnable {
                                if (!hasShow) {
                                    callback.onError(
                                        FacebookShareException(
                                            1,
                                            "\u5f53\u524d\u4e0d\u80fd\u5206\u4eab"
                                        )
                                    )
                                }
                            }, 3000)

                            while (true) {
                                if (hasShow) {
                                    break
                                }

                                if (dialog.canShow(shareContent)) {
                                    hasShow = true
                                    dialog.show(shareContent)
                                    break
                                }
                            }
                        }
                    } else {
                        callback.onError(FacebookShareException(1, "\u5f53\u524d\u4e0d\u80fd\u5206\u4eab"))
                    }
                }
            }
        } ?: run {
            // Runs only when no strategy exists for content.type, since share itself returns Unit;
            // this reports code 0.
            callback.onError(FacebookShareException(0, "\u4e0d\u652f\u6301\u7684\u5206\u4eab\u7c7b\u578b"))
        }
    }
}

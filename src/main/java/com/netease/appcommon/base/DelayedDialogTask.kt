/*
 * Shows a loading dialog while a request runs and closes it when the result arrives, as a
 * ResultObserver. The dialog can be held back until a delay has passed. onLoading builds the
 * dialog once, then shows it at once or posts a delayed show on the handler. onSuccess and onError
 * close it and drop any pending show, so a result that arrives inside the delay never shows the
 * dialog. Cancelling the dialog passes the param of the latest loading result to onCanceled.
 */
package com.netease.appcommon.base

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import app.livedata.ResultObserver
import app.bind.ImageLoadingDialog
import app.paging.PageResult2 as PageResult

open class DelayedDialogTask<P, R>(context: Context, cancelable: Boolean = true,
    private val delay: Long = 0L, noisy: Boolean = true
): ResultObserver<P, R>(noisy) {

    private var dialog: ImageLoadingDialog? = null

    private var loadingResult: PageResult<P, R>? = null

    private val context:Context = context
    private val cancelable: Boolean = cancelable
    /**
     * The no-argument Handler uses the calling thread's Looper, so a delayed task must be built on
     * a thread that has one.
     */
    private val handler: Handler? = if (delay > 0) Handler() else null

    // Shows the dialog only after the delay has passed
    private val showTask: Runnable? = if(delay > 0){
        Runnable {
            dialog?.show()
        }
    }else {
        null
    }

    private fun handleCancel(result: PageResult<P, R>?, di: DialogInterface) {
        onCanceled(result?.param)
    }

    override fun onLoading(result: PageResult<P, R>?) {
        super.onLoading(result)
        loadingResult = result
        if (dialog == null) {
            dialog = ImageLoadingDialog(context).also {
                it.setCanceledOnTouchOutside(cancelable)
                it.setCancelable(cancelable)
                // The listener reads the result of the latest onLoading, because the dialog is
                // built only once.
                it.setOnCancelListener { di -> handleCancel(loadingResult, di) }
            }
        }
        if(delay > 0){
            // Each onLoading posts another show; removeCallbacks in onSuccess and onError drops
            // every pending post of this same Runnable.
            showTask?.let { handler?.postDelayed(it, delay) }
        }else{
            dialog?.show()
        }
    }

    override fun onSuccess(result: PageResult<P, R>?) {
        super.onSuccess(result)
        if(dialog?.isShowing == true){
            dialog?.dismiss()
        }
        showTask?.let { handler?.removeCallbacks(it) }
    }

    override fun onError(result: PageResult<P, R>?) {
        super.onError(result)
        if(dialog?.isShowing == true){
            dialog?.dismiss()
        }
        showTask?.let { handler?.removeCallbacks(it) }
    }

    /**
     * Does nothing by default; param is null when onLoading got a null result.
     */
    open fun onCanceled(param: P?) {
    }

}

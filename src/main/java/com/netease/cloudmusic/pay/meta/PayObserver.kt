/*
 * Wraps an optional listener for payment callbacks, adding user feedback and an app-wide
 * broadcast. On failure and on cancellation, it first shows a toast when the origin is native,
 * then forwards to the wrapped listener, then broadcasts PayResult.Action carrying the result. On
 * success it only forwards to the wrapped listener.
 */
package com.netease.cloudmusic.pay.meta

import android.content.Intent
import app.AppContext
import app.util4.ToastUtils
import listener2.RequestListener2
import resource.StyleRes2

class PayObserver(private val wrapper: RequestListener2<PayInfo, PayResult, Int>? = null) :
    RequestListener2<PayInfo, PayResult, Int> {

    /**
     * 0 默认
     * 1 web来源
     */
    private var from = 0

    override fun isCancelled(): Boolean = true

    /**
     * The toast is picked from errCode: missing WeChat, outdated WeChat, or a generic failure for
     * any other code, including a null result.
     */
    override fun onFailure(param: PayInfo?, data: PayResult?, message: Int?, t: Throwable?) {
        if (from == PayInfo.From_Native) {
            when (data?.errCode) {
                PayResult.RESULT_WX_NOT_INSTALLED -> ToastUtils.show(StyleRes2.pay_wx_not_install)
                PayResult.RESULT_WX_VERSION_OLD -> ToastUtils.show(StyleRes2.pay_wx_version_low)
                else -> ToastUtils.show(StyleRes2.pay_failure)
            }
        }
        wrapper?.run {
            onFailure(
                param,
                data,
                message,
                t
            )
        }
        // Receivers get the PayResult, which may be null, under EXTRA_RESULT, and only after the
        // wrapped listener has run.
        AppContext.getApplication().sendBroadcast(Intent(PayResult.Action).apply {
            putExtra(PayResult.EXTRA_RESULT, data)
        })
    }

    override fun onSuccess(param: PayInfo?, data: PayResult?, message: Int?) {
        wrapper?.run { onSuccess(param, data, message) }
    }

    override fun onCancellation(param: PayInfo?, data: PayResult?, message: Int?) {
        if (from == PayInfo.From_Native) {
            ToastUtils.show(StyleRes2.pay_cancel)
        }
        wrapper?.run { onCancellation(param, data, message) }
        AppContext.getApplication().sendBroadcast(Intent(PayResult.Action).apply {
            putExtra(PayResult.EXTRA_RESULT, data)
        })
    }
}

package login.core

import androidx.annotation.CallSuper
import app.pipeline3.ResponseCallback

open class ResultCallback<T>(protected val callback: (T) -> Unit) : ResponseCallback<T> {

    /**
     * Marks the start of a run; the lambda waits for the result.
     */
    override fun onSuccess(customConfigMap: Map<String, Any?>) {
    }

    @CallSuper
    override fun onResult(result: T?, customConfigMap: Map<String, Any?>) {
        callback.invoke(result as T)
    }

    /**
     * Errors are ignored by default. Only results reach the lambda, and customConfigMap is never
     * passed on.
     */
    @CallSuper
    override fun onError(code: Int, message: String, customConfigMap: Map<String, Any?>) {

    }
}

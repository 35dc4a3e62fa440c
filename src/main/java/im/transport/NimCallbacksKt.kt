/*
 * Reports each stage of a NIM SDK request through an INimTransCallback, sending a new NimTransObj
 * for every stage. Each bind function first sends the pending state at once. It then registers a
 * RequestCallback that sends success, or a failure carrying either errorCode or errorMessage.
 * invokeSafely wraps every delivery, so a throwing callback never breaks the SDK callback.
 * getValueOr reads those extras back on the receiving side.
 */
package im.transport

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.nimlib.sdk.InvocationFuture
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.play.nim.aidl.NimTransObj

/**
 * 绑定请求结果并回调
 * requestId: 1 请求中，2 成功，3 失败
 */
fun <T : IMMessage> InvocationFuture<MutableList<T>>.bindListCallback(callback: INimTransCallback) {
    // The pending notice goes out before setCallback, so the receiver sees it ahead of any result;
    // it carries an empty message list, not a missing one.
    NimTransObj().run {
        setRequestId(1)
        setMessages(ArrayList())
        callback.invokeSafely(this)
    }
    setCallback(object : RequestCallback<MutableList<T>> {
        override fun onSuccess(param: MutableList<T>) {
            NimTransObj().run {
                setRequestId(2)
                // The T-typed results are copied into a new ArrayList<IMMessage>, so the list
                // handed to setMessages is separate from the SDK's own list.
                val list = ArrayList<IMMessage>()
                list.addAll(param)
                setMessages(list)
                callback.invokeSafely(this)
            }
        }

        override fun onException(exception: Throwable?) {
            exception?.printStackTrace()
            NimTransObj().run {
                setRequestId(3)
                setMessages(ArrayList())
                // errorMessage is put only for a non-null exception, and the stored message can
                // itself be null.
                if (exception != null) putExtra("errorMessage", exception.message)
                callback.invokeSafely(this)
            }
        }

        override fun onFailed(code: Int) {
            NimTransObj().run {
                setRequestId(3)
                setMessages(ArrayList())
                // Failures by code use the errorCode key and exceptions use errorMessage, so a
                // receiver must check both keys to tell them apart.
                putExtra("errorCode", code)
                callback.invokeSafely(this)
            }
        }
    })
}

/**
 * 绑定请求结果并回调
 */
fun <T> InvocationFuture<T>.bindMessageCallback(callback: INimTransCallback, message: IMMessage?) {
    NimTransObj().run {
        setRequestId(1)
        // When message is null no list is set at all, unlike bindListCallback, which always sets
        // an empty one.
        if (message != null) setMessages(arrayListOf(message))
        callback.invokeSafely(this)
    }
    setCallback(object : RequestCallback<T> {
        override fun onException(exception: Throwable?) {
            exception?.printStackTrace()
            NimTransObj().run {
                setRequestId(3)
                if (message != null) setMessages(arrayListOf(message))
                if (exception != null) putExtra("errorMessage", exception.message)
                callback.invokeSafely(this)
            }
        }

        override fun onFailed(code: Int) {
            NimTransObj().run {
                setRequestId(3)
                if (message != null) setMessages(arrayListOf(message))
                putExtra("errorCode", code)
                callback.invokeSafely(this)
            }
        }

        // The SDK's result param is discarded; only the original message is echoed back.
        override fun onSuccess(param: T) {
            NimTransObj().run {
                setRequestId(2)
                if (message != null) setMessages(arrayListOf(message))
                callback.invokeSafely(this)
            }
        }
    })
}

/**
 * 绑定请求结果并回调
 */
fun <T> InvocationFuture<T>.bindRecentCallback(callback: INimTransCallback, contact: RecentContact?) {
    // Mirrors bindMessageCallback but attaches the RecentContact through setRecentContacts instead
    // of messages.
    NimTransObj().run {
        setRequestId(1)
        if (contact != null) setRecentContacts(arrayListOf(contact))
        callback.invokeSafely(this)
    }
    setCallback(object : RequestCallback<T> {
        override fun onException(exception: Throwable?) {
            exception?.printStackTrace()
            NimTransObj().run {
                setRequestId(3)
                if (contact != null) setRecentContacts(arrayListOf(contact))
                if (exception != null) putExtra("errorMessage", exception.message)
                callback.invokeSafely(this)
            }
        }

        override fun onFailed(code: Int) {
            NimTransObj().run {
                setRequestId(3)
                if (contact != null) setRecentContacts(arrayListOf(contact))
                putExtra("errorCode", code)
                callback.invokeSafely(this)
            }
        }

        // As with messages, the success value is dropped and only the contact is echoed.
        override fun onSuccess(param: T) {
            NimTransObj().run {
                setRequestId(2)
                if (contact != null) setRecentContacts(arrayListOf(contact))
                callback.invokeSafely(this)
            }
        }
    })
}

/**
 * Any Throwable from onTransObj is caught and dropped, so the caller gets no sign that delivery
 * failed.
 */
fun INimTransCallback.invokeSafely(obj: NimTransObj) {
    return try {
        onTransObj(obj)
    } catch (ignore: Throwable) {
    }
}

/**
 * Reports a failure not tied to any future: state 3 with only an errorCode and no messages or
 * contacts.
 */
fun INimTransCallback.sendError(code: Int) {
    NimTransObj().run {
        setRequestId(3)
        putExtra("errorCode", code)
        this@sendError.invokeSafely(this)
    }
}

@Suppress("unchecked_cast")
fun <T> NimTransObj.getValueOr(name: String, defaultValue: T): T {
    // Missing extras, a missing key or a null value all yield defaultValue. The cast is unchecked,
    // so a wrong type fails later where T is used, not here. Example: after onFailed(408),
    // getValueOr("errorCode", 0) gives 408.
    return (extras?.get(name) ?: defaultValue) as T
}

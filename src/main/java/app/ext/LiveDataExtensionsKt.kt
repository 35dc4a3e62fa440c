/*
 * Extensions that set LiveData values from any thread and observe LiveData while skipping nulls.
 * isMainThread compares the main and current loopers to choose between a direct setValue and
 * deferred delivery. The once-observers detach themselves after the first non-null value.
 */
package app.ext

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.ThreadUtils

/**
 * 判断当前是否为主线程
 */
fun isMainThread(): Boolean {
    return Looper.getMainLooper() == Looper.myLooper()
}

/**
 * 确保LiveData在主线程更新值
 */
fun <T> MutableLiveData<T>.setValueOnMainThread(value: T) {
    if (isMainThread()) {
        setValue(value)
    } else {
        // Off the main thread, each call queues its own setValue through ThreadUtils.post, so
        // every value is delivered; postValue instead keeps only the latest pending value.
        ThreadUtils.post {
            setValue(value)
        }
    }
}

/**
 * 安全的更新LiveData值
 */
fun <T> MutableLiveData<T>.setValueSafely(value: T) {
    if (isMainThread()) {
        setValue(value)
    } else {
        postValue(value)
    }
}

/**
 * 一次性观察LiveData
 */
fun <T> LiveData<T>.observeForeverOnce(invocation: (T) -> Unit) {
    // An object expression is used rather than a lambda so that this refers to the observer passed
    // to removeObserver; null values are ignored and leave the observer attached.
    val wrapper = object : Observer<T> {
        override fun onChanged(t: T) {
            t?.let {
                invocation(it)
                removeObserver(this)
            }
        }
    }
    observeForever(wrapper)
}

/**
 * 带生命周期的一次性观察
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, invocation: (T) -> Unit) {
    val wrapper = object : Observer<T> {
        override fun onChanged(t: T) {
            t?.let {
                invocation(it)
                removeObserver(this)
            }
        }
    }
    observe(owner, wrapper)
}

/**
 * 观察非null值
 */
fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, invocation: (T) -> Unit) {
    observe(owner) { value ->
        value?.let(invocation)
    }
}

fun <T> LiveData<T>.observeForeverNonNull(invocation: (T) -> Unit) {
    observeForever { value ->
        value?.let(invocation)
    }
}

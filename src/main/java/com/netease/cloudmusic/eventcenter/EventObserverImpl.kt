package com.netease.cloudmusic.eventcenter

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.bundle2.BundleValueType
import java.io.Serializable

/**
 * The observer EventCenterCore keeps for one key. Every post is delivered (posts from other
 * threads are handed to the main thread one by one instead of being merged); each value carries
 * a version so that no-sticky observers skip what was posted before they registered.
 */
internal class EventObserverImpl<T>(private val key: String) : IEventObserver<T> {

    private val liveData = MutableLiveData<Event<T>>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var version = 0

    /**
     * Caller observer to the wrapper registered on the live data, so removeObserver finds it.
     */
    private val wrappers = HashMap<Observer<T>, Observer<Event<T>>>()

    private class Event<T>(val version: Int, val value: T)

    override fun post(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value)
        } else {
            mainHandler.post { setValue(value) }
        }
    }

    private fun setValue(value: T) {
        version++
        liveData.value = Event(version, value)
    }

    override fun broadcast(value: T) {
        post(value)
        val context = EventCenterCore.mContext
        val intent = Intent(EventCenterIpc.helper.getIpcBroadcastAction(context))
        intent.setPackage(context.packageName)
        intent.putExtra("event_center_key", key)
        // The receiver compares this with its own EventCenterCore to skip this process.
        intent.putExtra("event_center_process", EventCenterCore.hashCode())
        putValue(intent, value)
        context.sendBroadcast(intent)
    }

    /**
     * Writes the value with the type tag EventValueReader reads it back by; other types go as
     * UNKNOWN and arrive as null.
     */
    private fun putValue(intent: Intent, value: T) {
        val type = when (value) {
            is String -> BundleValueType.STRING.also { intent.putExtra(VALUE, value) }
            is Int -> BundleValueType.INTEGER.also { intent.putExtra(VALUE, value) }
            is Boolean -> BundleValueType.BOOLEAN.also { intent.putExtra(VALUE, value) }
            is Long -> BundleValueType.LONG.also { intent.putExtra(VALUE, value) }
            is Float -> BundleValueType.FLOAT.also { intent.putExtra(VALUE, value) }
            is Double -> BundleValueType.DOUBLE.also { intent.putExtra(VALUE, value) }
            is Bundle -> BundleValueType.BUNDLE.also { intent.putExtra(VALUE, value) }
            is Parcelable -> BundleValueType.PARCELABLE.also { intent.putExtra(VALUE, value) }
            is Serializable -> BundleValueType.SERIALIZABLE.also { intent.putExtra(VALUE, value) }
            else -> BundleValueType.UNKNOWN
        }
        intent.putExtra(VALUE_TYPE, type)
    }

    override fun observeNoSticky(owner: LifecycleOwner, observer: Observer<T>) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val wrapper = wrap(observer, false)
        liveData.observe(owner, wrapper)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && wrappers[observer] === wrapper) {
                wrappers.remove(observer)
            }
        })
    }

    override fun observeNoStickyForever(observer: Observer<T>) {
        liveData.observeForever(wrap(observer, false))
    }

    override fun observeStickyForever(observer: Observer<T>) {
        liveData.observeForever(wrap(observer, true))
    }

    override fun removeObserver(observer: Observer<T>) {
        val wrapper = wrappers.remove(observer) ?: return
        liveData.removeObserver(wrapper)
    }

    private fun wrap(observer: Observer<T>, sticky: Boolean): Observer<Event<T>> {
        // A no-sticky observer starts after the value current at registration.
        val since = if (sticky) 0 else version
        val wrapper = Observer<Event<T>> { event ->
            if (event != null && event.version > since) {
                observer.onChanged(event.value)
            }
        }
        wrappers[observer] = wrapper
        return wrapper
    }

    private companion object {
        const val VALUE = "event_center_lpc_value"
        const val VALUE_TYPE = "event_center_lpc_value_type"
    }
}

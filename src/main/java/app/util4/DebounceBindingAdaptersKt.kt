/*
 * Binds the onDebounceClick layout attribute by wrapping the listener in DebounceClickListener,
 * which drops rapid repeat taps; a null listener clears the view's click handler.
 */
@file:JvmName("DebounceBindingAdaptersKt")

package app.util4

import android.view.View
import android.view.View.OnClickListener
import androidx.databinding.BindingAdapter

@BindingAdapter("onDebounceClick")
fun setOnDebounceClick(v: View, onClickListener: OnClickListener?) {
    v.setDebounceClick(onClickListener)
}

fun View.setDebounceClick(onClickListener: OnClickListener?) {
    if (onClickListener != null) {
        val debounceClickListener = DebounceClickListener(onClickListener)
        setOnClickListener(debounceClickListener)
    } else {
        setOnClickListener(null)
    }
}

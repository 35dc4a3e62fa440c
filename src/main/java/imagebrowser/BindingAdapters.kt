/*
 * Data-binding adapters that map the layout attributes "enabled" and "selected" onto
 * View.isEnabled and View.isSelected; layouts use them, not Kotlin code.
 */
@file:Suppress("unused")
@file:JvmName("BindingAdapters")

package imagebrowser

import android.view.View
import androidx.databinding.BindingAdapter

@BindingAdapter("enabled")
fun bindEnabled(v: View, enabled: Boolean) {
	v.isEnabled = enabled
}

@BindingAdapter("selected")
fun bindSelected(v: View, selected: Boolean) {
	v.isSelected = selected
}

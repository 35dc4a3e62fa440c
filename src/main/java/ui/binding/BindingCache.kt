/*
 * Pairs a possibly null binding with the ViewGroup it was inflated into, which ViewBindingHolder
 * sets in createCache.
 */
package ui.binding

import android.view.ViewGroup
import androidx.databinding.ViewDataBinding

class BindingCache<BINDING : ViewDataBinding>(val binding: BINDING?) {
    var parentGroup: ViewGroup? = null
}

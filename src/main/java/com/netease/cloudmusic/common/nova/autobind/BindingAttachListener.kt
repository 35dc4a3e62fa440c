package com.netease.cloudmusic.common.nova.autobind

import androidx.databinding.ViewDataBinding

/**
 * Implemented by a holder that is hosted inside a CompositeViewHolder and needs the host's
 * binding; MultiTypeAdapter calls it once, right after the holder is added to its host.
 */
interface BindingAttachListener<B : ViewDataBinding> {

    fun onBindingAttached(host: TypeBindingViewHolder<Any, ViewDataBinding>, hostBinding: B)
}

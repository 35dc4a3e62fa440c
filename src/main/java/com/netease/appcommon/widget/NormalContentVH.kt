/*
 * Binds one content row by passing its view and item to the renderer; a null renderer leaves the
 * view as it is.
 */
package com.netease.appcommon.widget

import android.view.View

class NormalContentVH<T>(itemView: View, private val renderer: SectionBinder<T>?) : ContentVH<T>(itemView, renderer) {
    fun bind(meta: T) {
        renderer?.bind(itemView, meta)
    }
}

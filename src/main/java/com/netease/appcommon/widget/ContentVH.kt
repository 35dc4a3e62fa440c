package com.netease.appcommon.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Open generic RecyclerView holder around the given item view, meant for subclasses to extend.
 */
open class ContentVH<T>(
    itemView: View,
    render: SectionBinder<T>?
) : RecyclerView.ViewHolder(itemView)

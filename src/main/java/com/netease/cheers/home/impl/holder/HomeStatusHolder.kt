/*
 * Status row holder for the home list that passes the context and retry listener to
 * CheersStatusViewHolder with the fixed arguments 4 and true. Its item view override only returns
 * the parent's view.
 */
package com.netease.cheers.home.impl.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.netease.appcommon.ui.list.CheersStatusViewHolder

class HomeStatusHolder(context: Context, retry: View.OnClickListener?) : CheersStatusViewHolder(
    context, retry,
    4, true
) {
    override fun createItemView(container: LinearLayout, inflater: LayoutInflater): View {
        return super.createItemView(container, inflater)
    }
}

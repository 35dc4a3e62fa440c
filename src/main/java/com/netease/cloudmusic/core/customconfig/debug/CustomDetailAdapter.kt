/*
 * Shows key/value pairs as rows, and tapping a row shows or hides its value. A null list gives no
 * rows, and a null value appears as the text "null" because toString() is called on the nullable
 * value.
 */
package com.netease.cloudmusic.core.customconfig.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.customconfig.ResId
import app.customconfig.ResourceIds

internal class CustomDetailAdapter(private val items: List<Pair<String, Any?>>?) : RecyclerView.Adapter<CustomDetailAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val keyView: TextView = itemView.findViewById(ResId.idTvKey)!!
        val valueView: TextView= itemView.findViewById(ResId.idTvValue)!!
        init {
            itemView.setOnClickListener {
                valueView.visibility = if (valueView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.keyView.text = items?.get(position)?.first
        holder.valueView.text = items?.get(position)?.second.toString()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(ResourceIds.idLayoutItem, parent, false))
    }

    /**
     * A null list counts as zero items, so onBindViewHolder is never called for it.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}

/*
 * Lets one adapter hold both delete and emoji cells, each bound from an int code point and its
 * position.
 */
package com.netease.cheers.message.impl.emoji

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class EveryEmojiBaseHolder(itemRoot: View) : RecyclerView.ViewHolder(itemRoot) {

    abstract fun bind(emoji: Int, position: Int)
}

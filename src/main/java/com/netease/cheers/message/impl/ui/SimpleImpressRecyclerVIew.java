package com.netease.cheers.message.impl.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The quick reply panels' list of voices and topics, a plain RecyclerView laid out by its holder.
 */
public class SimpleImpressRecyclerVIew extends RecyclerView {

    public SimpleImpressRecyclerVIew(Context context) {
        this(context, null);
    }

    public SimpleImpressRecyclerVIew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleImpressRecyclerVIew(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

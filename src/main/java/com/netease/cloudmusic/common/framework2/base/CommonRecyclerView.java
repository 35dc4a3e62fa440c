package com.netease.cloudmusic.common.framework2.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.common.nova.widget.NovaRecyclerView;

import app.paging.ListState;

/**
 * The list view of the app's list pages and list layouts; its adapter is usually a
 * StatusPagedAdapter, whose trailing status row it can reset.
 */
public class CommonRecyclerView extends NovaRecyclerView {

    public CommonRecyclerView(Context context) {
        super(context);
    }

    public CommonRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Back to the ready state: the adapter's loading, error or no-more row is taken away so the
     * list shows its items only. Adapters other than StatusPagedAdapter have no load state.
     */
    public void resetLoadState() {
        Adapter<?> adapter = getAdapter();
        if (adapter instanceof StatusPagedAdapter) {
            ((StatusPagedAdapter<?, ?>) adapter).showSpecialView(ListState.READY);
        }
    }
}

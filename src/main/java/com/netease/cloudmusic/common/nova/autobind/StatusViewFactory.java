package com.netease.cloudmusic.common.nova.autobind;

import android.content.Context;

import com.netease.cloudmusic.common.framework2.base.StatusViewHolder;

import app.paging.ListState;

public class StatusViewFactory {
    /**
     * 是否展示状态页面
     * @param state ListState
     * @return true or false
     */
    public boolean shouldShowStatus(ListState state) {
        throw null;
    }

    /**
     * 创建状态页ViewHolder
     * @param context Context
     * @return StatusViewHolder
     */
    public StatusViewHolder createStatusViewHolder(Context context) {
        throw null;
    }
}

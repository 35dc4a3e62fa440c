package com.netease.cloudmusic.common.nova.autobind;

import android.content.Context;

import com.netease.cloudmusic.common.framework2.base.StatusViewHolder;

import app.paging.ListState;

public interface StatusViewFactory {
    /**
     * 是否展示状态页面
     * @param state ListState
     * @return true or false
     */
    boolean shouldShowStatus(ListState state);

    /**
     * 创建状态页ViewHolder
     * @param context Context
     * @return StatusViewHolder
     */
    StatusViewHolder createStatusViewHolder(Context context);
}

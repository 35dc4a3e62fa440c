/*
 * Holds three final references: a paged list LiveData, a LiveData of the full load result, and the
 * PagedContainer that operates on them. The constructor takes them in the order completeData,
 * pagedList, operator.
 */
package com.netease.cloudmusic.common.framework2.meta;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import app.paging.LoadResult;
import app.paging.PagedContainer;

import java.util.List;

public class ListingMeta<T> {
    public final LiveData<PagedList<T>> pagedList;
    public final LiveData<LoadResult<? extends List<T>>> completeData;
    public final PagedContainer<T> operator;

    public ListingMeta(LiveData<LoadResult<? extends List<T>>> completeData, LiveData<PagedList<T>> pagedList, PagedContainer<T> operator) {
        this.completeData = completeData;
        this.pagedList = pagedList;
        this.operator = operator;
    }
}

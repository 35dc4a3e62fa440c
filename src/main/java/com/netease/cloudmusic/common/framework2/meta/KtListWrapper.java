package com.netease.cloudmusic.common.framework2.meta;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list: the items, whether more follow and the cursor of the next page. It is itself
 * a read-only view of its items, so it can stand where a plain list of the page is expected.
 */
public class KtListWrapper<T> extends AbstractList<T> implements Serializable, INoProguard {

    private List<T> itemList = new ArrayList<>();
    private boolean hasMore;
    private String cursor;

    public List<T> getItemList() {
        return itemList;
    }

    /**
     * A null list is kept as an empty one.
     */
    public void setItemList(List<T> itemList) {
        this.itemList = itemList != null ? itemList : new ArrayList<T>();
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    @Override
    public T get(int index) {
        return itemList.get(index);
    }

    @Override
    public int size() {
        return itemList.size();
    }
}

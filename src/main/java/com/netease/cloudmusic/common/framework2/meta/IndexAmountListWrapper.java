package com.netease.cloudmusic.common.framework2.meta;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list paged by index and amount (offset and count) instead of a cursor. It is
 * itself a read-only view of its records.
 */
public class IndexAmountListWrapper<T> extends AbstractList<T> implements Serializable, INoProguard {

    private List<T> records = new ArrayList<>();
    private IndexAmountPage page;

    public List<T> getRecords() {
        return records;
    }

    /**
     * A null list is kept as an empty one.
     */
    public void setRecords(List<T> records) {
        this.records = records != null ? records : new ArrayList<T>();
    }

    public IndexAmountPage getPage() {
        return page;
    }

    public void setPage(IndexAmountPage page) {
        this.page = page;
    }

    @Override
    public T get(int index) {
        return records.get(index);
    }

    @Override
    public int size() {
        return records.size();
    }

    /**
     * The page's start index, its item count and whether more items follow.
     */
    public static class IndexAmountPage implements Serializable, INoProguard {
        private int index;
        private int amount;
        private boolean more;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public boolean hasMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }
    }
}

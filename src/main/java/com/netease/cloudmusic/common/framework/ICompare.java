package com.netease.cloudmusic.common.framework;

/**
 * Lets a list item decide for a diff whether another item is the same entry and whether its
 * contents changed.
 */
public interface ICompare {

    /**
     * Stable key of the item.
     */
    String getKey();

    boolean areItemsTheSame(Object o);

    boolean areContentsTheSame(Object compareTo);
}

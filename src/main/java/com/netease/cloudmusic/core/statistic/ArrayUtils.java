/*
 * Joins two object arrays into a new array, first's elements then second's; a null or empty second
 * returns first itself, uncopied.
 */
package com.netease.cloudmusic.core.statistic;

import java.util.Arrays;

public class ArrayUtils {

    public static Object[] concat(Object[] first, Object[] second) {
        if (second == null || second.length <= 0) {
            return first;
        }
        Object[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}

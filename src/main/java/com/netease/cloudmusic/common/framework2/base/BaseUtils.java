/*
 * Final class with no members, so it provides no helper methods.
 */
package com.netease.cloudmusic.common.framework2.base;

public final class BaseUtils {
}

/*
 * Final class with no members, so it holds no settings.
 */
package com.netease.cloudmusic.common.framework2.base;

public final class BaseConfig {
}

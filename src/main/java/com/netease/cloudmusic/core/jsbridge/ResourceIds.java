/*
 * Holds one int constant that is assigned in a static initializer, so it is not a compile-time
 * constant and is not inlined into callers.
 */
package com.netease.cloudmusic.core.jsbridge;

public final class ResourceIds {

    public static final int deny_location_permission;

    static {
        deny_location_permission = 2131887483;
    }
}

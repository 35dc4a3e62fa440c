package com.netease.cloudmusic.core.jsbridge;

public final class ResourceIds {

    /**
     * Set in a static block, so it is not a compile-time constant and callers read it at run time
     * instead of inlining it.
     */
    public static final int resourceId;

    static {
        resourceId = 2131887483;
    }
}

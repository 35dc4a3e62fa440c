// Stand-in for the URI router library's result codes (no registry serves it).
package com.sankuai.waimai.router.core;

/** Completion codes passed to {@link UriCallback#onComplete(int)}. */
public final class UriResult {

    public static final int CODE_SUCCESS = 200;
    /** The request's uri was changed; the root handler dispatches it again. */
    public static final int CODE_REDIRECT = 301;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_FORBIDDEN = 403;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_ERROR = 500;

    private UriResult() {
    }
}

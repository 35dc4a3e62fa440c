// Stand-in for the URI router library's ActivityClassNameHandler (no registry serves it).
package com.sankuai.waimai.router.activity;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.router.core.UriRequest;

import java.util.Map;

/** Starts the Activity named by a class name, in the request context's package. */
public class ActivityClassNameHandler extends AbsActivityHandler {

    @NonNull
    private final String mClassName;

    public ActivityClassNameHandler(@NonNull String className) {
        this(className, null);
    }

    /** paramTypes maps query keys to {@link ParamTypes} codes; may be null. */
    public ActivityClassNameHandler(@NonNull String className,
                                    @Nullable Map<String, Integer> paramTypes) {
        super(paramTypes);
        mClassName = className;
    }

    @NonNull
    @Override
    protected Intent createIntent(@NonNull UriRequest request) {
        return new Intent().setClassName(request.getContext(), mClassName);
    }

    @NonNull
    @Override
    public String toString() {
        return "ActivityClassNameHandler(" + mClassName + ")";
    }
}

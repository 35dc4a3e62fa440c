// Stand-in for the URI router library's ActivityHandler (no registry serves it).
package com.sankuai.waimai.router.activity;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.router.core.UriRequest;

import java.util.Map;

/** Starts the given Activity class. */
public class ActivityHandler extends AbsActivityHandler {

    @NonNull
    private final Class<?> mClazz;

    public ActivityHandler(@NonNull Class<?> clazz) {
        this(clazz, null);
    }

    /** paramTypes maps query keys to {@link ParamTypes} codes; may be null. */
    public ActivityHandler(@NonNull Class<?> clazz, @Nullable Map<String, Integer> paramTypes) {
        super(paramTypes);
        mClazz = clazz;
    }

    @NonNull
    @Override
    protected Intent createIntent(@NonNull UriRequest request) {
        return new Intent(request.getContext(), mClazz);
    }

    @NonNull
    @Override
    public String toString() {
        return "ActivityHandler(" + mClazz.getName() + ")";
    }
}

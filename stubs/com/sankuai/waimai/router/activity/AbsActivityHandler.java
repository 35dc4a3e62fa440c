// Stand-in for the URI router library's AbsActivityHandler (no registry serves it).
package com.sankuai.waimai.router.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

import java.util.Map;

/**
 * Handles a request by building an Intent with createIntent() and starting it. The intent gets the
 * request's uri as data (unless it has data already), the uri's query values as extras (typed by
 * the parameter map), then the request's own extras, which win on equal keys.
 */
public abstract class AbsActivityHandler extends UriHandler {

    @Nullable
    private final Map<String, Integer> mParamTypes;

    protected AbsActivityHandler() {
        this(null);
    }

    /** paramTypes maps query keys to {@link ParamTypes} codes; may be null. */
    protected AbsActivityHandler(@Nullable Map<String, Integer> paramTypes) {
        mParamTypes = paramTypes;
    }

    @NonNull
    protected abstract Intent createIntent(@NonNull UriRequest request);

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
        Intent intent;
        try {
            intent = createIntent(request);
        } catch (RuntimeException e) {
            request.putField(UriRequest.FIELD_ERROR_MSG, "createIntent failed: " + e);
            callback.onComplete(UriResult.CODE_ERROR);
            return;
        }
        if (intent == null) {
            request.putField(UriRequest.FIELD_ERROR_MSG, "createIntent returned null");
            callback.onComplete(UriResult.CODE_ERROR);
            return;
        }
        if (intent.getData() == null) {
            intent.setData(request.getUri());
        }
        Bundle query = new Bundle();
        ParamTypes.putQueryParams(query, request.getUri(), mParamTypes);
        if (!query.isEmpty()) {
            Bundle own = intent.getExtras();
            intent.putExtras(query);
            if (own != null) {
                // Extras createIntent set itself stay as it set them.
                intent.putExtras(own);
            }
        }
        callback.onComplete(ActivityLauncher.startActivity(request, intent));
    }
}

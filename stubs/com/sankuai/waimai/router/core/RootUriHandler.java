// Stand-in for the URI router library's RootUriHandler (no registry serves it).
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Entry of the handler tree. startUri() checks the request, runs the global interceptors (added
 * with addInterceptor) and then the child handlers. A 301 completion dispatches the (rewritten)
 * request again from the top; a request no child completes ends with 404. The request's own
 * listener and the global listener hear the outcome.
 */
public class RootUriHandler extends ChainedHandler {

    /** Guards against redirect loops. */
    private static final int MAX_REDIRECTS = 10;
    private static final String FIELD_REDIRECTS = "com.sankuai.waimai.router.core.redirects";

    private final Context mContext;
    private volatile OnCompleteListener mGlobalOnCompleteListener;

    public RootUriHandler(Context context) {
        mContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setGlobalOnCompleteListener(@Nullable OnCompleteListener listener) {
        mGlobalOnCompleteListener = listener;
    }

    @Nullable
    public OnCompleteListener getGlobalOnCompleteListener() {
        return mGlobalOnCompleteListener;
    }

    /** Loads any tables the tree needs. Called before the first dispatch; safe to call again. */
    public void lazyInit() {
    }

    public void startUri(@NonNull final UriRequest request) {
        // A null request is only logged in this stub, so no completion listener hears of it; the
        // library's root handler instead reports it to the listeners as a 400 bad request.
        if (request == null) {
            Debugger.e("UriRequest is null");
            return;
        }
        if (request.getContext() == null) {
            request.putField(UriRequest.FIELD_ERROR_MSG, "UriRequest has no context");
            onError(request, UriResult.CODE_BAD_REQUEST);
            return;
        }
        if (isEmptyUri(request)) {
            request.putField(UriRequest.FIELD_ERROR_MSG, "UriRequest has an empty uri");
            onError(request, UriResult.CODE_BAD_REQUEST);
            return;
        }
        lazyInit();
        handle(request, new UriCallback() {
            @Override
            public void onNext() {
                if (!request.hasField(UriRequest.FIELD_ERROR_MSG)) {
                    request.putField(UriRequest.FIELD_ERROR_MSG, "no handler for " + request.getUri());
                }
                onError(request, UriResult.CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                if (resultCode == UriResult.CODE_SUCCESS) {
                    onSuccess(request);
                } else if (resultCode == UriResult.CODE_REDIRECT) {
                    // Each 301 bumps a redirect count kept on the request and dispatches it again.
                    // After ten redirects this stub ends with CODE_ERROR, while the library's root
                    // handler starts the request again with no such limit.
                    int count = request.getIntField(FIELD_REDIRECTS, 0) + 1;
                    if (count > MAX_REDIRECTS) {
                        request.putField(UriRequest.FIELD_ERROR_MSG, "too many redirects");
                        onError(request, UriResult.CODE_ERROR);
                    } else {
                        request.putField(FIELD_REDIRECTS, count);
                        startUri(request);
                    }
                } else {
                    onError(request, resultCode);
                }
            }
        });
    }

    private static boolean isEmptyUri(UriRequest request) {
        return TextUtils.isEmpty(request.getUri().toString());
    }

    protected void onSuccess(@NonNull UriRequest request) {
        OnCompleteListener own = request.getField(OnCompleteListener.class,
                UriRequest.FIELD_COMPLETE_LISTENER);
        if (own != null) {
            own.onSuccess(request);
        }
        OnCompleteListener global = mGlobalOnCompleteListener;
        if (global != null) {
            global.onSuccess(request);
        }
    }

    protected void onError(@NonNull UriRequest request, int resultCode) {
        String msg = request.getStringField(UriRequest.FIELD_ERROR_MSG);
        Debugger.e("route failed", resultCode, request.getUri(), msg == null ? "" : msg);
        OnCompleteListener own = request.getField(OnCompleteListener.class,
                UriRequest.FIELD_COMPLETE_LISTENER);
        if (own != null) {
            own.onError(request, resultCode);
        }
        OnCompleteListener global = mGlobalOnCompleteListener;
        if (global != null) {
            global.onError(request, resultCode);
        }
    }
}

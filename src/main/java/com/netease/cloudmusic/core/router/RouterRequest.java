package com.netease.cloudmusic.core.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.sankuai.waimai.router.core.UriRequest;

import java.io.Serializable;

/**
 * A route request built by the app's pages: the uri plus the extras, flags and request code of
 * the page it opens.
 */
public class RouterRequest extends UriRequest {

    public RouterRequest(Context context, String uri) {
        super(context, uri);
    }

    public RouterRequest(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    public RouterRequest putExtra(String name, boolean value) {
        super.putExtra(name, value);
        return this;
    }

    @Override
    public RouterRequest putExtra(String name, int value) {
        super.putExtra(name, value);
        return this;
    }

    @Override
    public RouterRequest putExtra(String name, String value) {
        super.putExtra(name, value);
        return this;
    }

    @Override
    public RouterRequest putExtra(String name, Serializable value) {
        super.putExtra(name, value);
        return this;
    }

    @Override
    public RouterRequest putExtra(String name, Parcelable value) {
        super.putExtra(name, value);
        return this;
    }

    /**
     * Replaces the Intent flags the page is started with.
     */
    public RouterRequest setFlags(int flags) {
        putField(FIELD_INTENT_FLAGS, flags);
        return this;
    }

    /**
     * Starts the page for a result with this request code.
     */
    public RouterRequest setRequestCode(int requestCode) {
        activityRequestCode(requestCode);
        return this;
    }

    /**
     * Adds the extras of another intent or request.
     */
    public RouterRequest setIntentExtra(Bundle extras) {
        putExtras(extras);
        return this;
    }

    /**
     * Copies each query parameter of the uri into the extras as a string, for pages that read
     * their arguments from the intent.
     */
    public RouterRequest extractUriQueryParameters() {
        Uri uri = getUri();
        if (uri != null && uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(key);
                if (value != null) {
                    putExtra(key, value);
                }
            }
        }
        return this;
    }

    /**
     * A request made outside an Activity starts its page in a new task, as Android requires.
     */
    public RouterRequest applyDefaults() {
        if (!(getContext() instanceof Activity)) {
            addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return this;
    }

    public void start(IRouter router) {
        router.route(this);
    }
}

// Stand-in for the URI router library's UriRequest (no registry serves it).
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One routing request: a context, a uri that handlers may rewrite, and named fields. Intent
 * extras, intent flags, the request code, start options and the transition animation are kept as
 * fields and applied by the activity launcher.
 */
public class UriRequest {

    /** A message explaining a failure; read by completion listeners. */
    public static final String FIELD_ERROR_MSG = "com.sankuai.waimai.router.core.error.msg";
    /** Bundle of extras copied into the started activity's intent. */
    public static final String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";
    /** Where the request came from; also put into the intent extras under this key. */
    public static final String FIELD_FROM = "com.sankuai.waimai.router.from";
    public static final String FIELD_INTENT_FLAGS = "com.sankuai.waimai.router.activity.flags";
    public static final String FIELD_REQUEST_CODE = "com.sankuai.waimai.router.activity.request_code";
    public static final String FIELD_START_OPTIONS = "com.sankuai.waimai.router.activity.options";
    public static final String FIELD_ANIMATION = "com.sankuai.waimai.router.activity.animation";
    public static final String FIELD_COMPLETE_LISTENER = "com.sankuai.waimai.router.core.CompleteListener";

    /** The request was started from outside the app (a deep link). */
    public static final int FROM_EXTERNAL = 1;
    /** The request was started by the app itself; the default. */
    public static final int FROM_INTERNAL = 3;

    private final Context mContext;
    @NonNull
    private Uri mUri;
    private final HashMap<String, Object> mFields = new HashMap<>();

    public UriRequest(Context context, Uri uri) {
        mContext = context;
        mUri = uri == null ? Uri.EMPTY : uri;
    }

    public UriRequest(Context context, String uri) {
        this(context, uri == null ? Uri.EMPTY : Uri.parse(uri));
    }

    /** For request subclasses that have no context or uri yet. */
    protected UriRequest() {
        this(null, Uri.EMPTY);
    }

    public Context getContext() {
        return mContext;
    }

    @NonNull
    public Uri getUri() {
        return mUri;
    }

    /** Rewrites the uri, e.g. by an interceptor before a 301 redirect. */
    public void setUri(@NonNull Uri uri) {
        mUri = uri == null ? Uri.EMPTY : uri;
    }

    // ---- fields ----

    public UriRequest putField(@NonNull String key, Object value) {
        synchronized (mFields) {
            if (value == null) {
                mFields.remove(key);
            } else {
                mFields.put(key, value);
            }
        }
        return this;
    }

    public boolean hasField(@NonNull String key) {
        synchronized (mFields) {
            return mFields.containsKey(key);
        }
    }

    /** The field's value when it is an instance of clazz, otherwise null. */
    @Nullable
    public <T> T getField(@NonNull Class<T> clazz, @NonNull String key) {
        return getField(clazz, key, null);
    }

    /** The field's value when it is an instance of clazz, otherwise defaultValue. */
    public <T> T getField(@NonNull Class<T> clazz, @NonNull String key, T defaultValue) {
        Object value;
        synchronized (mFields) {
            value = mFields.get(key);
        }
        if (value != null && clazz.isInstance(value)) {
            return clazz.cast(value);
        }
        return defaultValue;
    }

    @Nullable
    public String getStringField(@NonNull String key) {
        return getField(String.class, key, null);
    }

    public String getStringField(@NonNull String key, String defaultValue) {
        return getField(String.class, key, defaultValue);
    }

    public int getIntField(@NonNull String key, int defaultValue) {
        return getField(Integer.class, key, defaultValue);
    }

    // ---- source ----

    /** Sets where the request came from ({@link #FROM_EXTERNAL}, {@link #FROM_INTERNAL}, ...). */
    public UriRequest from(int from) {
        return putField(FIELD_FROM, from);
    }

    /** Where the request came from; {@link #FROM_INTERNAL} when never set. */
    public int getFrom() {
        return getIntField(FIELD_FROM, FROM_INTERNAL);
    }

    // ---- intent extras ----

    private Bundle extras() {
        synchronized (mFields) {
            Object value = mFields.get(FIELD_INTENT_EXTRA);
            if (value instanceof Bundle) {
                return (Bundle) value;
            }
            Bundle bundle = new Bundle();
            mFields.put(FIELD_INTENT_EXTRA, bundle);
            return bundle;
        }
    }

    public UriRequest putExtra(String name, boolean value) {
        extras().putBoolean(name, value);
        return this;
    }

    public UriRequest putExtra(String name, int value) {
        extras().putInt(name, value);
        return this;
    }

    public UriRequest putExtra(String name, String value) {
        extras().putString(name, value);
        return this;
    }

    public UriRequest putExtra(String name, Serializable value) {
        extras().putSerializable(name, value);
        return this;
    }

    public UriRequest putExtra(String name, Parcelable value) {
        extras().putParcelable(name, value);
        return this;
    }

    /** Copies all entries of the bundle into the extras. */
    public UriRequest putExtras(Bundle extras) {
        if (extras != null) {
            extras().putAll(extras);
        }
        return this;
    }

    // ---- activity start options ----

    /** Adds Intent.FLAG_* flags to the started activity's intent. */
    public UriRequest addIntentFlags(int flags) {
        return putField(FIELD_INTENT_FLAGS, getIntField(FIELD_INTENT_FLAGS, 0) | flags);
    }

    /** Starts the activity for a result with this request code when the context is an Activity. */
    public UriRequest activityRequestCode(int requestCode) {
        return putField(FIELD_REQUEST_CODE, requestCode);
    }

    /** Options bundle passed to startActivity (e.g. from ActivityOptions.toBundle()). */
    public UriRequest setActivityOptions(Bundle options) {
        return putField(FIELD_START_OPTIONS, options);
    }

    /** Transition applied with Activity.overridePendingTransition after the start. */
    public UriRequest overridePendingTransition(int enterAnim, int exitAnim) {
        return putField(FIELD_ANIMATION, new int[]{enterAnim, exitAnim});
    }

    /** Listener told when this request, started at the root handler, succeeds or fails. */
    public UriRequest onComplete(OnCompleteListener listener) {
        return putField(FIELD_COMPLETE_LISTENER, listener);
    }

    @NonNull
    @Override
    public String toString() {
        return mUri.toString();
    }
}

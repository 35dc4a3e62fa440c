/*
 * Wraps an optional TrackerApi in a process-wide singleton, so callers can use tracking before, or
 * without, a real implementation. init stores the implementation and then runs start through it.
 * Until then the delegate is null, and every call does nothing and returns a fixed fallback. Chain
 * setters forward to the implementation but return the singleton, so each chained call repeats the
 * null check. Getters fall back to an empty string, null or 0, depending on the method.
 */
package app.track;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.Config2;

import app.activity.ExposureConfig;
import app.activity.ReportPolicy;
import app.datareport.DynamicParamsProvider;
import app.datareport.ExposureListener;
import app.datareport.ForegroundListener;
import app.datareport.TrackFilter;
import app.datareport.TrackHandler;
import app.spm.ActionEvent;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Track埋点SDK(代理类);
 */
public class TrackerDelegate implements TrackerApi {

    /**
     * Null until init and replaced by each later init call; every method checks it before use.
     */
    private TrackerApi delegate;

    /**
     * Assigns the implementation first because start forwards only when the delegate is non-null;
     * in the other order, start would do nothing.
     */
    public void init(TrackerApi delegate, Application application, Config2 config) {
        this.delegate = delegate;
        // With a null delegate argument, this leaves the singleton in its no-op state and starts
        // nothing.
        this.start(application, config);
    }

    /**
     * Lets callers check whether init has supplied an implementation; a later init with null makes
     * this false again.
     */
    public boolean hasDelegate() {
        return delegate != null;
    }


    /**
     * Private so the holder's instance is the only one.
     */
    private TrackerDelegate() {
    }

    /**
     * The nested holder class is initialized on the first getInstance, so the singleton is created
     * lazily, and JVM class initialization makes that happen once.
     */
    private static class InstanceHolder {
        static final TrackerDelegate INSTANCE = new TrackerDelegate();
    }

    public static TrackerDelegate getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Each chain setter below has this same shape: forward if the delegate exists, then return
     * this.
     */
    @Override
    public TrackerChain setPairWithCallback(@NonNull Object target, String page, String pageParam, @Nullable ExposureConfig track) {
        if (delegate != null) {
            delegate.setPairWithCallback(target, page, pageParam, track);
        }
        // Returns this singleton, not the chain the implementation returns, so the next chained
        // call also goes through the null check.
        return this;
    }

    @Override
    public TrackerChain setTarget(Object targetView) {
        if (delegate != null) {
            delegate.setTarget(targetView);
        }
        return this;
    }

    @Override
    public TrackerChain setSource(Object source) {
        if (delegate != null) {
            delegate.setSource(source);
        }
        return this;
    }

    @Override
    public TrackerChain setExtra(Object key, String value, Object viewPager2) {
        if (delegate != null) {
            delegate.setExtra(key, value, viewPager2);
        }
        return this;
    }

    @Override
    public TrackerChain setIntRange(Object target, int key, int min, int max, int preset) {
        if (delegate != null) {
            delegate.setIntRange(target, key, min, max, preset);
        }
        return this;
    }

    /**
     * setLong and setFloat are deprecated in the interface but are forwarded like the rest.
     */
    @Override
    public TrackerChain setLong(@NonNull Object target, long value) {
        if (delegate != null) {
            delegate.setLong(target, value);
        }
        return this;
    }

    @Override
    public TrackerChain setFloat(@NonNull Object target, float value) {
        if (delegate != null) {
            delegate.setFloat(target, value);
        }
        return this;
    }

    /**
     * Deprecated in the interface but still forwarded unchanged.
     */
    @Override
    public void reportJson(View view, String key, JSONObject json) {
        if (delegate != null) {
            delegate.reportJson(view, key, json);
        }
    }

    @Override
    public TrackerChain setInt(Object target, int value) {
        if (delegate != null) {
            delegate.setInt(target, value);
        }
        return this;
    }

    @Override
    public TrackerChain setBoolInt(Object target, boolean value, int track) {
        if (delegate != null) {
            delegate.setBoolInt(target, value, track);
        }
        return this;
    }

    @Override
    public TrackerChain setTag(@Nullable Object label) {
        if (delegate != null) {
            delegate.setTag(label);
        }
        return this;
    }

    @Override
    public TrackerChain setOptional(Object target, boolean value) {
        if (delegate != null) {
            delegate.setOptional(target, value);
        }
        return this;
    }

    @Override
    public TrackerChain setBoolean(@NonNull Object target, boolean value) {
        if (delegate != null) {
            delegate.setBoolean(target, value);
        }
        return this;
    }

    @Override
    public TrackerChain setString(Object target, String value) {
        if (delegate != null) {
            delegate.setString(target, value);
        }
        return this;
    }

    /**
     * ReportPolicy is passed through untouched; this class applies no policy itself.
     */
    @Override
    public TrackerChain setCallback(Object listener, ReportPolicy strategy) {
        if (delegate != null) {
            delegate.setCallback(listener, strategy);
        }
        return this;
    }

    @Override
    public TrackerChain setName(Object listener, String name) {
        if (delegate != null) {
            delegate.setName(listener, name);
        }
        return this;
    }

    /**
     * Report methods return void, so with no implementation the event is simply dropped.
     */
    @Override
    public void reportPair(View view, String key, String clickTrack) {
        if (delegate != null) {
            delegate.reportPair(view, key, clickTrack);
        }
    }

    @Override
    public TrackerChain setPair(@NonNull Object target, String page, String pageParam, @Nullable ExposureConfig track) {
        if (delegate != null) {
            delegate.setPair(target, page, pageParam, track);
        }
        return this;
    }

    @Override
    public TrackerChain setKey(Object target, String key) {
        if (delegate != null) {
            delegate.setKey(target, key);
        }
        return this;
    }

    /**
     * Parameter names differ from TrackerChain's, but the values are forwarded in the same
     * positions.
     */
    @Override
    public TrackerChain setViewInfo(Object target, int pipType, @Nullable View pipTagView, @Nullable String pipOid) {
        if (delegate != null) {
            delegate.setViewInfo(target, pipType, pipTagView, pipOid);
        }
        return this;
    }

    @Override
    public TrackerChain setContext(Object target) {
        if (delegate != null) {
            delegate.setContext(target);
        }
        return this;
    }

    @Override
    public TrackerChain setObject(Object target, Object value) {
        if (delegate != null) {
            delegate.setObject(target, value);
        }
        return this;
    }

    /**
     * Passes the received array straight on rather than spreading it again.
     */
    @Override
    public TrackerChain setObjects(Object... values) {
        if (delegate != null) {
            delegate.setObjects(values);
        }
        return this;
    }

    @Override
    public void setListener(ActionEvent actionEvent) {
        if (delegate != null) {
            delegate.setListener(actionEvent);
        }
    }

    @Override
    public TrackerChain setEvent(Object target, DynamicParamsProvider paramsProvider) {
        if (delegate != null) {
            delegate.setEvent(target, paramsProvider);
        }
        return this;
    }

    @Override
    public TrackerChain setFlag(Object target, boolean flag) {
        if (delegate != null) {
            delegate.setFlag(target, flag);
        }
        return this;
    }

    /**
     * Void setters like this one do nothing before init, and the flag is not kept for later.
     */
    @Override
    public void setViewFlag(View view, Boolean flag) {
        if (delegate != null) {
            delegate.setViewFlag(view, flag);
        }
    }

    @Override
    public TrackerChain setViewEnabled(View view, boolean enabled) {
        if (delegate != null) {
            delegate.setViewEnabled(view, enabled);
        }
        return this;
    }

    @Override
    public TrackerChain setEnabled(@NonNull Object target, boolean enabled) {
        if (delegate != null) {
            delegate.setEnabled(target, enabled);
        }
        return this;
    }

    /**
     * The listener is only handed on; with no implementation, it is never registered anywhere.
     */
    @Override
    public TrackerChain setPayload(@NonNull Object target, ExposureListener listener) {
        if (delegate != null) {
            delegate.setPayload(target, listener);
        }
        return this;
    }

    @Override
    public void reportView(Activity activity, View view, String key, Map<String, String> mProperties) {
        if (delegate != null) {
            delegate.reportView(activity, view, key, mProperties);
        }
    }

    /**
     * All seven arguments pass through unchanged; none is checked here.
     */
    @Override
    public void reportDetail(View view, String key, boolean withChildTrack, JSONArray jsPhase, JSONArray jsRoate, JSONObject jsSelect, String action) {
        if (delegate != null) {
            delegate.reportDetail(view, key, withChildTrack, jsPhase, jsRoate, jsSelect, action);
        }
    }

    @Override
    public TrackerChain setStrings(Object target, String... values) {
        if (delegate != null) {
            delegate.setStrings(target, values);
        }
        return this;
    }

    @Override
    public String getObserverId() {
        if (delegate != null) {
            return delegate.getObserverId();
        }
        // Falls back to an empty string, as getVersion, getPageId, getChannel and getViewKey also
        // do.
        return "";
    }

    /**
     * Listeners, handlers and filters passed in before init are not stored, so they never reach an
     * implementation set later.
     */
    @Override
    public void addCallback(ForegroundListener listener) {
        if (delegate != null) {
            delegate.addCallback(listener);
        }
    }

    @Override
    public void setHandler(TrackHandler handler) {
        if (delegate != null) {
            delegate.setHandler(handler);
        }
    }

    @Override
    public void addFilter(TrackFilter filter) {
        if (delegate != null) {
            delegate.addFilter(filter);
        }
    }

    @Override
    public String getVersion() {
        if (delegate != null) {
            return delegate.getVersion();
        }
        return "";
    }

    /**
     * Called by init after the delegate is set; called directly with no delegate, nothing starts
     * and the arguments are dropped.
     */
    @Override
    public void start(Application application, Config2 config) {
        if (delegate != null) {
            delegate.start(application, config);
        }
    }

    @Override
    public String getAppId() {
        if (delegate != null) {
            return delegate.getAppId();
        }
        // Falls back to null here, unlike the empty string from getVersion and getChannel, so
        // callers must handle both kinds of fallback.
        return null;
    }

    @Nullable
    @Override
    public String getOrDefault(@Nullable String page) {
        if (delegate != null) {
            return delegate.getOrDefault(page);
        }
        return null;
    }

    @MainThread
    @Override
    public String getPageId(Object pageParam) {
        if (delegate != null) {
            return delegate.getPageId(pageParam);
        }
        return "";
    }

    @Override
    public String getChannel() {
        if (delegate != null) {
            return delegate.getChannel();
        }
        return "";
    }

    @Nullable
    @Override
    public String getDeviceKey() {
        if (delegate != null) {
            return delegate.getDeviceKey();
        }
        // Null fallback, which getToken, getUserKey, getSessionId, lookupKey and findTrackedView
        // share.
        return null;
    }

    @Nullable
    @Override
    public String getToken() {
        if (delegate != null) {
            return delegate.getToken();
        }
        return null;
    }

    @Nullable
    @Override
    public String getUserKey() {
        if (delegate != null) {
            return delegate.getUserKey();
        }
        return null;
    }

    @Nullable
    @Override
    public String getSessionId() {
        if (delegate != null) {
            return delegate.getSessionId();
        }
        return null;
    }

    @Override
    public String getViewKey(View view) {
        if (delegate != null) {
            return delegate.getViewKey(view);
        }
        return "";
    }

    @Nullable
    @Override
    public String lookupKey(String key) {
        if (delegate != null) {
            return delegate.lookupKey(key);
        }
        return null;
    }

    @Nullable
    @Override
    public View findTrackedView(View view) {
        if (delegate != null) {
            return delegate.findTrackedView(view);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (delegate != null) {
            return delegate.getCount();
        }
        // Zero when no implementation is set.
        return 0;
    }

    @Nullable
    @Override
    public Integer getInteger(Object pageParam) {
        if (delegate != null) {
            return delegate.getInteger(pageParam);
        }
        // Returns null when no implementation is set, so unboxing the result to int without a
        // check throws.
        return null;
    }

}

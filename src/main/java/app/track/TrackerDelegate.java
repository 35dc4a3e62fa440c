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
     * Null until init. Until then every setter only returns this, void calls do nothing and
     * getters return fixed fallbacks.
     */
    private TrackerApi delegate;

    /**
     * The delegate must be set before start, or start would forward nothing. Calling init again
     * swaps the delegate and starts the new one.
     */
    public void init(TrackerApi delegate, Application application, Config2 config) {
        this.delegate = delegate;
        this.start(application, config);
    }

    public boolean hasDelegate() {
        return delegate != null;
    }


    /**
     * Private, so getInstance is the only way to obtain the proxy.
     */
    private TrackerDelegate() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading makes
     * that creation thread-safe.
     */
    private static class InstanceHolder {
        static final TrackerDelegate INSTANCE = new TrackerDelegate();
    }

    public static TrackerDelegate getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Chain setters return this proxy rather than the delegate's result, so the rest of a chain
     * still passes through the null check.
     */
    @Override
    public TrackerChain setPairWithCallback(@NonNull Object target, String page, String pageParam, @Nullable ExposureConfig track) {
        if (delegate != null) {
            delegate.setPairWithCallback(target, page, pageParam, track);
        }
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

    /**
     * Arguments are forwarded in the same order; the interface names them value, key, min, max,
     * preset.
     */
    @Override
    public TrackerChain setIntRange(Object i, int i1, int i2, int i3, int i4) {
        if (delegate != null) {
            delegate.setIntRange(i, i1, i2, i3, i4);
        }
        return this;
    }

    @Override
    public TrackerChain setLong(@NonNull Object n, long o1) {
        if (delegate != null) {
            delegate.setLong(n, o1);
        }
        return this;
    }

    @Override
    public TrackerChain setFloat(@NonNull Object n, float o1) {
        if (delegate != null) {
            delegate.setFloat(n, o1);
        }
        return this;
    }

    /**
     * Report calls are dropped without notice when no delegate is set.
     */
    @Override
    public void reportJson(View fragment, String key, JSONObject js) {
        if (delegate != null) {
            delegate.reportJson(fragment, key, js);
        }
    }

    @Override
    public TrackerChain setInt(Object b, int i1) {
        if (delegate != null) {
            delegate.setInt(b, i1);
        }
        return this;
    }

    @Override
    public TrackerChain setBoolInt(Object b, boolean o1, int i1) {
        if (delegate != null) {
            delegate.setBoolInt(b, o1, i1);
        }
        return this;
    }

    @Override
    public TrackerChain setTag(@Nullable Object a) {
        if (delegate != null) {
            delegate.setTag(a);
        }
        return this;
    }

    @Override
    public TrackerChain setOptional(Object e, boolean tag) {
        if (delegate != null) {
            delegate.setOptional(e, tag);
        }
        return this;
    }

    @Override
    public TrackerChain setBoolean(@NonNull Object b, boolean z) {
        if (delegate != null) {
            delegate.setBoolean(b, z);
        }
        return this;
    }

    @Override
    public TrackerChain setString(Object b, String z) {
        if (delegate != null) {
            delegate.setString(b, z);
        }
        return this;
    }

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

    @Override
    public void reportPair(View v, String key, String clickTrack) {
        if (delegate != null) {
            delegate.reportPair(v, key, clickTrack);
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
    public TrackerChain setKey(Object c, String longKey) {
        if (delegate != null) {
            delegate.setKey(c, longKey);
        }
        return this;
    }

    @Override
    public TrackerChain setViewInfo(Object c, int a, @Nullable View view, @Nullable String longKey) {
        if (delegate != null) {
            delegate.setViewInfo(c, a, view, longKey);
        }
        return this;
    }

    @Override
    public TrackerChain setContext(Object b) {
        if (delegate != null) {
            delegate.setContext(b);
        }
        return this;
    }

    @Override
    public TrackerChain setObject(Object c, Object longKey) {
        if (delegate != null) {
            delegate.setObject(c, longKey);
        }
        return this;
    }

    @Override
    public TrackerChain setObjects(Object... a) {
        // The varargs array is handed over unchanged. It is empty when called without arguments.
        if (delegate != null) {
            delegate.setObjects(a);
        }
        return this;
    }

    @Override
    public void setListener(ActionEvent a) {
        if (delegate != null) {
            delegate.setListener(a);
        }
    }

    @Override
    public TrackerChain setEvent(Object g, DynamicParamsProvider longKey) {
        if (delegate != null) {
            delegate.setEvent(g, longKey);
        }
        return this;
    }

    @Override
    public TrackerChain setFlag(Object ignored, boolean longKey) {
        if (delegate != null) {
            delegate.setFlag(ignored, longKey);
        }
        return this;
    }

    /**
     * The Boolean may be null and is forwarded as is.
     */
    @Override
    public void setViewFlag(View f, Boolean ignored) {
        if (delegate != null) {
            delegate.setViewFlag(f, ignored);
        }
    }

    @Override
    public TrackerChain setViewEnabled(View f, boolean ignored) {
        if (delegate != null) {
            delegate.setViewEnabled(f, ignored);
        }
        return this;
    }

    @Override
    public TrackerChain setEnabled(@NonNull Object f, boolean ignored) {
        if (delegate != null) {
            delegate.setEnabled(f, ignored);
        }
        return this;
    }

    @Override
    public TrackerChain setPayload(@NonNull Object p, ExposureListener payload) {
        if (delegate != null) {
            delegate.setPayload(p, payload);
        }
        return this;
    }

    @Override
    public void reportView(Activity v, View view, String key, Map<String, String> mProperties) {
        if (delegate != null) {
            delegate.reportView(v, view, key, mProperties);
        }
    }

    @Override
    public void reportDetail(View view, String key, boolean withChildTrack, JSONArray jsPhase, JSONArray jsRoate, JSONObject jsSelect, String action) {
        if (delegate != null) {
            delegate.reportDetail(view, key, withChildTrack, jsPhase, jsRoate, jsSelect, action);
        }
    }

    @Override
    public TrackerChain setStrings(Object f, String... a) {
        if (delegate != null) {
            delegate.setStrings(f, a);
        }
        return this;
    }

    /**
     * The fallback is an empty string here and for getVersion, getPageId, getChannel and
     * getViewKey.
     */
    @Override
    public String getObserverId() {
        if (delegate != null) {
            return delegate.getObserverId();
        }
        return "";
    }

    @Override
    public void addCallback(ForegroundListener o) {
        if (delegate != null) {
            delegate.addCallback(o);
        }
    }

    @Override
    public void setHandler(TrackHandler o) {
        if (delegate != null) {
            delegate.setHandler(o);
        }
    }

    @Override
    public void addFilter(TrackFilter o) {
        if (delegate != null) {
            delegate.addFilter(o);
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
     * Without a delegate the arguments are dropped. Init calls this right after setting one.
     */
    @Override
    public void start(Application application, Config2 config) {
        if (delegate != null) {
            delegate.start(application, config);
        }
    }

    /**
     * The fallback is null here and for the other nullable getters.
     */
    @Override
    public String getAppId() {
        if (delegate != null) {
            return delegate.getAppId();
        }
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
        // Returns an empty string without a delegate, although the interface allows null.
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
    public View findTrackedView(View v) {
        if (delegate != null) {
            return delegate.findTrackedView(v);
        }
        return null;
    }

    @Override
    public int getCount() {
        // Returns zero without a delegate, which looks the same as a real count of zero.
        if (delegate != null) {
            return delegate.getCount();
        }
        return 0;
    }

    @Nullable
    @Override
    public Integer getInteger(Object pageParam) {
        // Null without a delegate.
        if (delegate != null) {
            return delegate.getInteger(pageParam);
        }
        return null;
    }

}

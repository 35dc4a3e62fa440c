/*
 * Declares the full tracking SDK surface: the setter chain inherited from TrackerChain, report
 * calls that send events tied to a view or activity, and setters for listeners, handlers and
 * filters. It also has getters for identifiers such as page, device, user and session keys.
 * TrackerDelegate implements it by forwarding each call to another TrackerApi. Several methods
 * carry @MainThread, so callers must invoke them from the UI thread, and many getters may return
 * null.
 */
package app.track;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import analytics.Config2;

import app.datareport.ForegroundListener;
import app.datareport.TrackFilter;
import app.datareport.TrackHandler;
import app.spm.ActionEvent;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 埋点SDK接口;
 */
public interface TrackerApi extends TrackerChain {

    /**
     * May return null, although TrackerDelegate returns an empty string instead when it has no
     * implementation.
     */
    @MainThread
    @Nullable
    String getPageId(Object pageParam);

    @Nullable
    View findTrackedView(View v);

    String getViewKey(View view);

    void setViewFlag(View view, Boolean flag);

    /**
     * 初始化SDK;
     */
    void start(Application application, Config2 config);

    //------------------------logger----------------------------------------------

    @Deprecated
    void reportPair(View view, String key, String value);

    @Deprecated
    void reportJson(View key, String value, JSONObject extra);

    void reportDetail(View page, String eventId, boolean success, JSONArray rotateData, JSONArray rotateX, JSONObject extras, String source);

    void reportView(Activity activity, View view, String key, Map<String, String> mProperties);

    //------------------------helper------------------------------------------------

    String getChannel();

    //------------------------setter/getter-------------------------------------------------

    void setListener(ActionEvent a);

    void setHandler(TrackHandler o);

    void addCallback(ForegroundListener o);

    @MainThread
    void addFilter(TrackFilter o);

    @MainThread
    @Nullable
    String getOrDefault(@Nullable String page);

    String getVersion();

    @MainThread
    @Nullable
    String getDeviceKey();

    @MainThread
    @Nullable
    String getToken();

    @Nullable
    String getUserKey();

    @Nullable
    String getSessionId();

    String getAppId();

    @MainThread
    @Nullable
    String lookupKey(String key);

    String getObserverId();

    /**
     * TrackerDelegate returns 0 for this when no implementation is set.
     */
    int getCount();

    @Nullable
    Integer getInteger(Object tag);

}

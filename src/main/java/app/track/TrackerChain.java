/*
 * Declares setters that attach tracking data, such as keys, flags, strings, callbacks, listeners
 * and providers, to a target object. Each method returns a TrackerChain, so calls can be chained.
 * In TrackerDelegate, every one of these methods returns the delegate itself rather than whatever
 * the wrapped implementation returns.
 */
package app.track;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.activity.ExposureConfig;
import app.activity.ReportPolicy;
import app.datareport.DynamicParamsProvider;
import app.datareport.ExposureListener;

/**
 * 打点设置链;
 */
public interface TrackerChain {

    TrackerChain setPair(@NonNull Object target, String page, String eventKey, @Nullable ExposureConfig track);

    TrackerChain setPairWithCallback(@NonNull Object target, String page, String pageParam, @Nullable ExposureConfig track);

    TrackerChain setTarget(Object targetView);

    TrackerChain setSource(Object source);

    TrackerChain setExtra(Object key, String value, Object viewPager2);

    TrackerChain setIntRange(Object value, int key, int min, int max, int preset);

    /**
     * Deprecated along with setFloat; TrackerDelegate still forwards both.
     */
    @Deprecated
    TrackerChain setLong(@NonNull Object value, long key);

    @Deprecated
    TrackerChain setFloat(@NonNull Object value, float key);

    TrackerChain setInt(Object key, int value);

    TrackerChain setBoolInt(Object key, boolean value, int track);

    TrackerChain setTag(@NonNull Object label);

    TrackerChain setOptional(Object key, boolean value);

    TrackerChain setBoolean(@NonNull Object key, boolean value);

    TrackerChain setString(Object key, String value);

    TrackerChain setCallback(Object total, ReportPolicy field);

    TrackerChain setName(Object total, String field);

    TrackerChain setViewInfo(Object tag, int count, @Nullable View field, @Nullable String pageId);

    TrackerChain setKey(Object tag, String field);

    TrackerChain setContext(Object tag);

    TrackerChain setObject(Object tag, Object field);

    /**
     * Takes a variable number of objects; TrackerDelegate passes on the same array it receives.
     */
    TrackerChain setObjects(Object... tag);


    TrackerChain setEvent(Object tag, DynamicParamsProvider field);

    TrackerChain setFlag(Object tag, boolean field);

    TrackerChain setEnabled(@NonNull Object tag, boolean field);

    TrackerChain setViewEnabled(View tag, boolean field);

    TrackerChain setPayload(@NonNull Object tag, ExposureListener field);

    TrackerChain setStrings(Object tag, String... field);

}

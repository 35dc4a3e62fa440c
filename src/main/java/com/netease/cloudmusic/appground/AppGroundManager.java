/*
 * Decides whether the app is in the foreground from per-activity callbacks and the process
 * lifecycle, keeping the shared flags in AutoLogConfig. A resume marks the app visible, records
 * this process's pid as the foreground one and, if the app was background, notifies listeners.
 * Pauses and stops post a single delayed check, which marks the app background only if the shared
 * paused flag is set and the process observer reports background. Preference changes update the
 * local background timer and drive the multi-process listener callbacks.
 */
package com.netease.cloudmusic.appground;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.log2.DebugLog;
import app.util4.AppUtils;
import app.AppContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether the app is in the foreground from activity and process lifecycle events,
 * sharing the state across processes through preferences.
 */
class AppGroundManager implements IAppGroundManager {
    private static final String TAG = "AppGroundManager";
    /**
     * Delay in ms for the check after a pause. The stop paths use 1000 and 500 instead, and since
     * each call replaces the pending check, the latest call sets the deadline.
     */
    private static final int CHECK_DELAY = 10000;
    private static AppGroundManager INSTANCE = new AppGroundManager();
    /**
     * Copy-on-write, so dispatch iterates a snapshot; it is also locked during add, remove and
     * dispatch.
     */
    private final List<AppGroundListener> mAppGroundListeners = new CopyOnWriteArrayList<>();
    /**
     * Built by the no-argument constructor, so it posts to the looper of the thread that creates
     * INSTANCE.
     */
    private final Handler mHandler = new Handler();
    /**
     * Last resumed activity; it is cleared only when that same activity stops.
     */
    private Activity currentActivity;
    /**
     * The one pending background check, or null; every new check and every resume cancels it.
     */
    private Runnable mAppGroundCheck;
    /**
     * Activity of the latest check, reused when a check is requested with a null activity.
     */
    private WeakReference<Activity> mAppGroundCheckActivity;
    private long mBackgroundStartTime;
    /**
     * Length in ms of the last completed background period; it keeps its old value until a
     * foreground follows a recorded start.
     */
    private long mBackgroundDuration;

    private final ApplicationObserver mApplicationObserver = new ApplicationObserver();

    /**
     * Mirrors ProcessLifecycleOwner events. Its inBackground flag starts true and is one of the
     * conditions the delayed check requires.
     */
    private class ApplicationObserver implements LifecycleObserver {
        private boolean inBackground = true;
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart(){
            DebugLog.logDebug(TAG,"the current process is foreground");
            inBackground = false;
        }
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop(){
            DebugLog.logDebug(TAG,"the current process is background");
            inBackground = true;
            // currentActivity may already be null after onActivityStopped; checkBackground then
            // keeps the previous check's activity.
            checkBackground(currentActivity, 500);
        }
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause(){
            DebugLog.logDebug(TAG,"the current process is background");
            inBackground = true;
            // A process pause restarts the check with the full 10 s delay, even if a shorter one
            // was pending.
            checkBackground(currentActivity, CHECK_DELAY);
        }
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume(){
            DebugLog.logDebug(TAG,"the current process is foreground");
            inBackground = false;
        }

        public boolean getInBackground() {
            return inBackground;
        }
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener mVisibleListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Visible means not background, so a change to visible closes the open period and
            // records its duration.
            if ("FOREGROUND_ACTIVITY_VISUAL".equals(key)) {
                setIsBackground(!isActivityVisual());
            }

            // The direction comes from the stored flag: each listener gets the foreground callback
            // when it is true and the background one otherwise.
            if ("FOREGROUND_STATUS_NOTIFY".equals(key)) {
                boolean isForeground = AutoLogConfig.isForegroundNotified();
                synchronized (mAppGroundListeners) {
                    for (AppGroundListener listener : mAppGroundListeners) {
                        if (listener != null) {
                            if (isForeground) {
                                listener.onAppForegroundWithMultiProcess();
                            } else {
                                listener.onAppBackgroundWithMultiProcess();
                            }
                        }
                    }
                }
            }

        }
    };

    public static AppGroundManager getInstance() {
        return INSTANCE;
    }

    private AppGroundManager() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("FOREGROUND_ACTIVITY_VISUAL");
        keys.add("FOREGROUND_STATUS_NOTIFY");
        AutoLogConfig.addPreferenceListener(mVisibleListener, keys);
        logActivityLifecycle("init AppGroundManager, progress:" + AppContext.getInstance().getProgress(), null);
        // Outside the main process, if no activity is currently visible, the background period
        // starts now.
        if (!AppContext.getInstance().isMainProcess()) {
            setIsBackground(!isActivityVisual());
        }
        ProcessLifecycleOwner.get().getLifecycle().addObserver(mApplicationObserver);
    }

    /**
     * Example: a pause at t=0 schedules a check for t=10000. A stop at t=300 replaces it with one
     * for t=1300. A resume before then cancels that one too, and the app is never reported as
     * background.
     */
    private void checkBackground(final Activity activity, final long delay) {
        logActivityLifecycle("checkBackground, delay :" + delay, activity);

        if (mAppGroundCheck != null) {
            mHandler.removeCallbacks(mAppGroundCheck);
            mAppGroundCheck = null;
        }

        // Weak reference, so the delayed task does not keep the activity alive for up to 10 s.
        // A call without an activity keeps the activity of the previous check.
        final WeakReference<Activity> activityRef = activity == null && mAppGroundCheckActivity != null
                ? mAppGroundCheckActivity : new WeakReference<>(activity);
        mAppGroundCheckActivity = activityRef;
        mAppGroundCheck = new Runnable() {
            @Override
            public void run() {
                // The visibility check makes backgrounding fire once per visible period. The
                // paused flag can only have been set by the foreground pid.
                if (AppGroundManager.this.isActivityVisual() && isActivityPause() && mApplicationObserver.getInBackground()) {
                    // Cleared before notifying, so a later check sees the app as invisible and
                    // does not report it again.
                    AppGroundManager.this.setActivityVisual(false);
                    AppGroundManager.this.onAppBackground(activityRef);
                } else {
                    logActivityLifecycle("still foreground :" + delay, activityRef.get());
                }
                mAppGroundCheck = null;
            }
        };

        mHandler.postDelayed(mAppGroundCheck, delay);
    }

    private boolean isActivityPause() {
        return AutoLogConfig.isActivityPaused();
    }

    private void logActivityLifecycle(String desc, @Nullable Activity activity) {
        if (AppUtils.isDebuggable()) {
            String name = activity != null ? activity.getClass().getSimpleName() : "null";
            desc = desc + " :" + name;
            DebugLog.logDebug(TAG, desc);
        }
    }

    /**
     * Only the process stored as foreground may set paused to true, and a resume always takes over
     * the foreground pid. Example: process A resumes and stores pid A, then an activity in process
     * B pauses. Pid B differs, so the flag stays false and B's check cannot mark the app
     * background.
     */
    private void setActivityPause(boolean value, Activity activity) {
        int curPid = android.os.Process.myPid();
        if (value) {
            if (AutoLogConfig.getForegroundPid() == curPid) {
                logActivityLifecycle("setActivityPause success, same Pid:" + curPid, activity);
                AutoLogConfig.setActivityPaused(value);
            } else {
                logActivityLifecycle("setActivityPause fail, not same Pid:" + curPid, activity);
            }

        } else {
            logActivityLifecycle("setActivityResume success curPid:" + curPid, activity);
            AutoLogConfig.setForegroundPid(curPid);
            AutoLogConfig.setActivityPaused(value);
        }
    }

    private void setActivityVisual(boolean visual) {
        AutoLogConfig.setActivityVisual(visual);
    }

    private void setIsBackground(boolean background) {
        if (background) {
            mBackgroundStartTime = System.currentTimeMillis();
        } else if (mBackgroundStartTime != 0) {
            // Example: background at 1000 ms and foreground at 4000 ms gives 3000. Math.max keeps
            // the result at 0 or more if the wall clock moved back.
            mBackgroundDuration = Math.max(0, System.currentTimeMillis() - mBackgroundStartTime);
            mBackgroundStartTime = 0;
        }
        logActivityLifecycle("setIsBackground：" + background + ", mBackgroundDuration：" + mBackgroundDuration, currentActivity);
    }

    @Override
    public void addAppGroundListener(AppGroundListener listener) {
        addAppGroundListener(listener, false);
    }

    @Override
    public long getBackgroundDuration() {
        return mBackgroundDuration;
    }

    @Override
    public WeakReference<Activity> getCurrentActivity() {
        return new WeakReference<>(currentActivity);
    }

    @Nullable
    @Override
    public String getCurrentActivityName() {
        Activity currentActivity = this.currentActivity;
        if (currentActivity == null) {
            return null;
        }
        return currentActivity.getClass().getName();
    }

    public boolean isActivityVisual() {
        return AutoLogConfig.isActivityVisible();
    }

    public boolean isBackground() {
        return !isForeground();
    }

    /**
     * Turns background only once a delayed check has cleared the visible flag, not at the pause
     * itself.
     */
    public boolean isForeground() {
        //当前Activity显示则认为是前台
        return isActivityVisual();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        setActivityPause(true, activity);
        logActivityLifecycle("onActivityPaused", activity);
        checkBackground(activity, CHECK_DELAY);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logActivityLifecycle("onActivityResumed", activity);
        setActivityPause(false, activity);
        // Read before setActivityVisual(true). Read afterwards, it would always see foreground,
        // and onAppForeground would never fire.
        boolean isBackground = isBackground();
        setActivityVisual(true);

        // A resume within the delay cancels the pending check, so switching between activities is
        // not reported as backgrounding.
        if (mAppGroundCheck != null) {
            mHandler.removeCallbacks(mAppGroundCheck);
            mAppGroundCheck = null;
        }
        currentActivity = activity;
        if (isBackground) {
            onAppForeground(activity);
        } else {
            logActivityLifecycle("still foreground", activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logActivityLifecycle("onActivityStop", activity);
        // Only the current activity is cleared, because a new activity may already have resumed
        // before the old one stops.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        checkBackground(activity, 1000);
    }

    @SuppressLint("ForbidDeprecatedUsageError")
    public void onAppBackground(WeakReference<Activity> activityRef) {
        setIsBackground(true);
        AutoLogConfig.setForegroundStatus(false);
        synchronized (mAppGroundListeners) {
            // The activity may already have been collected, in which case listeners receive null.
            Activity activity = activityRef.get();
            for (AppGroundListener listener : mAppGroundListeners) {
                if (listener != null) {
                    listener.onAppBackground(activity);
                }
            }
        }
    }

    @SuppressLint("ForbidDeprecatedUsageError")
    public void onAppForeground(Activity activity) {
        setIsBackground(false);
        AutoLogConfig.setForegroundStatus(true);
        synchronized (mAppGroundListeners) {
            for (AppGroundListener listener : mAppGroundListeners) {
                if (listener != null) {
                    listener.onAppForeground(activity);
                }
            }
        }
    }

    @Override
    public void removeAppGroundListener(AppGroundListener listener) {
        synchronized (mAppGroundListeners) {
            mAppGroundListeners.remove(listener);
        }
    }

    /**
     * A null listener throws in debuggable builds and is ignored otherwise. With once false, a
     * listener can be added twice and then receives every callback twice.
     */
    @Override
    public void addAppGroundListener(AppGroundListener listener, boolean once) {
        if (listener == null) {
            if (AppUtils.isDebuggable()) {
                throw new RuntimeException("AppGroundListener null");
            }
            return;
        }
        synchronized (mAppGroundListeners) {
            boolean contains = mAppGroundListeners.contains(listener);
            if (!once || !contains) {
                mAppGroundListeners.add(listener);
            }
        }
    }

}

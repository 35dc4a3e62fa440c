/*
 * Contract for foreground tracking. Extending ActivityLifecycleCallbacks lets the implementation
 * be registered with the Application. Clients add or remove AppGroundListener instances and query
 * foreground state, the current activity and the last background duration.
 */
package com.netease.cloudmusic.appground;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.INoProguard;

import java.lang.ref.WeakReference;

public interface IAppGroundManager extends Application.ActivityLifecycleCallbacks, INoProguard {

    void addAppGroundListener(AppGroundListener listener);

    /**
     * @param once if true only add observer if the one is not added already
     */
    void addAppGroundListener(AppGroundListener listener, boolean once);

    long getBackgroundDuration();

    WeakReference<Activity> getCurrentActivity();

    @Nullable
    String getCurrentActivityName();

    boolean isBackground();

    boolean isForeground();

    void removeAppGroundListener(AppGroundListener listener);
}

package com.netease.cloudmusic.eventcenter;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * One event channel. Sticky observers also get the last value posted before they registered;
 * no-sticky observers only get values posted afterwards. Observers are called on the main thread.
 */
public interface IEventObserver<T> {

    void post(T value);

    /**
     * Posts in this process and sends the value to the app's other processes.
     */
    void broadcast(T value);

    void observeNoSticky(LifecycleOwner owner, Observer<T> observer);

    void observeNoStickyForever(Observer<T> observer);

    void observeStickyForever(Observer<T> observer);

    void removeObserver(Observer<T> observer);
}

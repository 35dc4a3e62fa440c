/*
 * Keeps listeners through weak references so registration does not keep them alive, and calls
 * every live one on dispatch. register drops cleared references and skips a listener already
 * present by identity. dispatch calls listeners on a snapshot taken under the lock, so listeners
 * registered during a dispatch are first reached on the next dispatch.
 */
package rl;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;

public class WeakCallbackList<T> {

    private final ConcurrentLinkedQueue<WeakReference<T>> listeners = new ConcurrentLinkedQueue<>();

    public void register(T listener) {
        if (listener == null) {
            return;
        }

        // The scan and the add share one lock, so two threads registering the same listener cannot
        // both add it.
        synchronized (listeners) {
            final Iterator<WeakReference<T>> iterator = listeners.iterator();

            boolean existed = false;
            while (iterator.hasNext()) {
                final WeakReference<T> ref = iterator.next();
                T listenerObj = ref.get();
                if (listenerObj == null) {
                    iterator.remove();
                } else if (listenerObj == listener) {
                    existed = true;
                }
            }

            if (!existed) {
                WeakReference<T> weak = new WeakReference<T>(listener);
                listeners.add(weak);
            }
        }
    }

    public void dispatch(Callback2<T> callback) {
        ConcurrentLinkedQueue<WeakReference<T>> listenerCopy;
        synchronized (listeners) {
            // An empty list yields null here, so dispatch returns without iterating.
            listenerCopy = listeners.size() > 0 ? new ConcurrentLinkedQueue<>(listeners) : null;
        }

        if (listenerCopy == null) {
            return;
        }

        try {
            for (WeakReference<T> listener : listenerCopy) {
                T obj = listener.get();
                if (obj != null) {
                    try {
                        callback.accept(obj);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        Log.e("crash", t.toString(), t);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * accept may throw JSONException so callbacks can build JSON without wrapping it; dispatch
     * catches it per listener.
     */
    public static interface Callback2<T> {
        void accept(T listener) throws JSONException;
    }
}

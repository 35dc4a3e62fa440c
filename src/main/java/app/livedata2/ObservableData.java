/*
 * LiveData of ObservableResult that fans each new value out to a list of Subscriber objects
 * through a single forever-observer. publish wraps its arguments in an ObservableResult and stores
 * it with setValue or postValue, depending on the calling thread. The dispatcher observer,
 * registered in the constructor, then runs on the main thread and hands the result to every
 * subscriber. A subscriber forwards the result to its RequestListener2 through ResultDelivery only
 * while it is active, and otherwise marks itself pending.
 */
package app.livedata2;

import android.os.Looper;

import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util4.CrashLogUtils;

import delivery.ResultDelivery;

import listener2.RequestListener2;

import app.ServiceFacade;
import app.ThreadUtils;

import statistic.StatisticService;

public class ObservableData<P, T, M> extends LiveData<ObservableResult<P, T, M>> {

    /**
     * Copy-on-write, so the dispatch loop walks a snapshot and a subscriber added or removed
     * during delivery cannot cause a ConcurrentModificationException.
     */
    private List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    /**
     * The only observer this object attaches to itself; its onChanged is what drives every
     * subscriber.
     */
    private Observer<ObservableResult<P, T, M>> dispatcher = new Observer<ObservableResult<P, T, M>>() {

        @Override
        public void onChanged(ObservableResult<P, T, M> result) {
            for (Subscriber subscriber : subscribers) {
                subscriber.deliver(result);
            }
        }
    };

    public ObservableData() {
        // LiveData.observeForever throws IllegalStateException off the main thread, so
        // construction elsewhere must defer registration to a posted task.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Created off the main thread: register from a posted task and report where it happened.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    observeForever(dispatcher);
                }
            });
            // The statistic service may be absent, so logging is skipped when the lookup returns
            // null.
            StatisticService statisticService = ServiceFacade.getLegacyServiceTyped("statistic", StatisticService.class);
            if (statisticService != null) {
                statisticService.log("ObservableData", "type", "onThread", "stackTrace", CrashLogUtils.getStackTraceString(new Throwable()));
            }
        } else {
            observeForever(dispatcher);
        }
    }


    public void publish(T value, int code, M msg, P owner, Throwable error) {
        ObservableResult<P, T, M> result = new ObservableResult<>(owner, value, msg, code, error);
        // postValue hands the value to the main thread, and several posts made before it runs
        // coalesce so that only the last reaches the dispatcher; setValue on the main thread
        // dispatches at once.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            postValue(result);
        } else {
            setValue(result);
        }
    }

    /**
     * Binds one RequestListener2 to its delivery state: active gates delivery, pending records
     * that a result arrived while delivery was not possible, and version takes part in equality.
     */
    private class Subscriber {
        private long version;
        private RequestListener2<P, T, M> target;
        private boolean active, pending;

        @UiThread
        void deliver( ObservableResult<P, T, M> result) {
            // A null result or an inactive subscriber sets pending instead of delivering; pending
            // is cleared only by a later successful delivery.
            if (active && result != null) {
                ResultDelivery.deliver(target, result.code, result.owner, result.value, result.extra, result.error);
                pending = false;
            } else {
                pending = true;
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj instanceof ObservableData.Subscriber) {
                // Equal only when both hold the very same listener instance, compared by
                // reference, and the same version.
                return !(target != ((Subscriber) obj).target || version != ((Subscriber) obj).version);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes on the listener alone, so two equal subscribers with a non-null target always
            // share a hash whatever their version.
            return (null != target) ? target.hashCode() : super.hashCode();
        }
    }
}

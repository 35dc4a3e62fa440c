package androidx.lifecycle;

import java.util.LinkedList;

/**
 * MutableLiveData that hands every value set on the main thread to its observers in order: a value
 * set while a value is being handed to the observers (by one of them) waits until every observer
 * has had that value, rather than replacing it for the observers not yet reached. In Java so that
 * Kotlin callers keep the value property (a Kotlin override of setValue would hide it).
 */
public class OrderedLiveData<T> extends MutableLiveData<T> {

    private final LinkedList<T> queued = new LinkedList<>();
    private boolean dispatching;

    public OrderedLiveData() {
        super();
    }

    public OrderedLiveData(T value) {
        super(value);
    }

    @Override
    public void setValue(T value) {
        if (dispatching) {
            queued.add(value);
            return;
        }
        dispatching = true;
        try {
            super.setValue(value);
            while (!queued.isEmpty()) {
                super.setValue(queued.removeFirst());
            }
        } finally {
            dispatching = false;
        }
    }
}

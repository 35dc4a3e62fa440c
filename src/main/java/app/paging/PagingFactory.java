/*
 * Holds list edits for a paging DataSource that is rebuilt on each change. Insert, remove and
 * replace calls queue operations under one lock and call refresh on the current source. create
 * builds the next source, posts it to LiveData when it is observable, copies state from the
 * previous source and replays the queue oldest first. The refreshed flag makes several edits
 * between two create calls trigger a single refresh.
 */
package app.paging;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

import app.util4.ErrorReporter;

public abstract class PagingFactory<P, K, T> extends DataSource.Factory<K, T> implements PagedContainer<T> {

    /**
     * The last source built by create that is a PagedContainer. refresh, retry and currentList act
     * on it, and queued edits refresh it.
     */
    @Nullable
    private volatile PagedContainer<T> currentSource;

    /**
     * Set to the current source by every edit, and to null by a create during which no edit
     * refreshed anything.
     */
    @Nullable
    private volatile PagedContainer<T> pendingSource;

    /**
     * Set once flushEvents has refreshed the current source, so later edits before the next create
     * only queue. create clears it.
     */
    private volatile boolean refreshed = false;

    private P param;

    private MutableLiveData<DataObservable<List<T>>> sourceLiveData;

    /**
     * Doubles as the lock for every write to currentSource, pendingSource and refreshed.
     */
    private final Queue<PageOp<T>> pendingEvents;

    public PagingFactory(P param) {
        this.param = param;
        sourceLiveData = new MutableLiveData<>();
        pendingEvents = new LinkedList<>();
    }

    /**
     * Reentrant, so callers already holding the lock may call it. With no current source yet,
     * edits wait in the queue for the first create.
     */
    private void flushEvents() {
        synchronized (pendingEvents) {
            if (currentSource != null) {
                pendingSource = currentSource;
                if (!refreshed) {
                    currentSource.refresh();
                    refreshed = true;
                }
            }
        }
    }

    @Override
    @AnyThread
    public void apply(@NotNull List<? extends T> items) {
        List<T> copy = new ArrayList<>(items);
        synchronized (pendingEvents) {
            // Queued edits are dropped first, so an insert queued before apply never reaches the
            // next source; only the replacer is replayed.
            pendingEvents.clear();
            pendingEvents.offer(new ListReplacer<>(copy));
            if (currentSource != null) {
                pendingSource = currentSource;
            }
            flushEvents();
        }
    }

    @NotNull
    @Override
    public List<T> getItems() {
        return currentList();
    }

    @Override
    public void applyOp(@Nullable PageOp<T> op) {
        synchronized (pendingEvents) {
            pendingEvents.offer(op);
            if (currentSource != null) {
                pendingSource = currentSource;
                // Unlike the range edits, this refreshes on every call without consulting
                // refreshed, and a null op is queued as given.
                currentSource.refresh();
            }
        }
    }

    @NonNull
    @Override
    public DataSource<K, T> create() {
        synchronized (pendingEvents) {
            // Cleared before the source exists, so an edit that arrives while createSource runs
            // sets it again and is caught below.
            refreshed = false;
        }
        DataSource<K, T> source = createSource(param);
        if (source instanceof DataObservable) {
            sourceLiveData.postValue((DataObservable) source);
        }
        if (source instanceof PagedContainer) {
            Queue<PageOp<T>> pendingEvents = this.pendingEvents;
            synchronized (pendingEvents) {
                ((PagedContainer<T>) source).copyFrom(pendingSource);
                while (!this.pendingEvents.isEmpty()) {
                    ((PagedContainer<T>) source).applyOp(this.pendingEvents.poll());
                }
                currentSource = (PagedContainer<T>) source;
                // if source is not refreshed we will ignore the source value
                if (refreshed) {
                    pendingSource = currentSource;
                } else {
                    pendingSource = null;
                }
                refreshed = false;
            }
        }
        return source;
    }

    @Override
    public void insert(int pos, T item) {
        insertRange(pos, Collections.singletonList(item));
    }

    @Override
    public void copyFrom(@NotNull PagedContainer<T> other) {
        // The factory keeps no paging state of its own; create hands the pending source to each
        // new source instead.
        PagedContainer.Defaults.INSTANCE.copyFrom(this, other);
    }

    @AnyThread
    public void insertRange(int startPosition, @NotNull List<? extends T> items) {
        List<T> copy = new ArrayList<>(items);
        synchronized (pendingEvents) {
            pendingEvents.offer(new InsertOp<>(startPosition, copy));
            if (currentSource != null) {
                pendingSource = currentSource;
            }
            flushEvents();
        }
    }

    @AnyThread
    public void removeRange(int startPosition, int itemCount) {
        // A count of zero or less is reported to ErrorReporter as an IllegalArgumentException; for
        // example, removeRange(2, 0) reports range = 0.
        if (itemCount <= 0) {
            try {
                ErrorReporter.report(new IllegalArgumentException("invalid remove range. range = " + itemCount));
                return;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        synchronized (pendingEvents) {
            pendingEvents.offer(new RemoveOp<T>(startPosition, itemCount));
            if (currentSource != null) {
                pendingSource = currentSource;
            }
            flushEvents();
        }
    }

    @Override
    public void refresh() {
        if (currentSource != null) {
            currentSource.refresh();
        }
    }

    @Override
    public void remove(int pos) {
        removeRange(pos, 1);
    }

    @Override
    public void retry() {
        if (currentSource != null) currentSource.retry();
    }

    protected abstract DataSource<K, T> createSource(P param);

    public MutableLiveData<DataObservable<List<T>>> getSourceLiveData() {
        return sourceLiveData;
    }

    /**
     * Null when there is no source yet or the source is not a BasePageDataSource; getItems passes
     * that result through.
     */
    public List<T> currentList() {
        if (currentSource instanceof BasePageDataSource) {
            return ((BasePageDataSource<?, T>) currentSource).getCurrentList();
        }
        return null;
    }
}

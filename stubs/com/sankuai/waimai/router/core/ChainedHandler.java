// Stand-in for the URI router library's ChainedHandler (no registry serves it).
package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Offers a request to child handlers in priority order (higher first, equal priorities in the order
 * added) until one completes it. When every child passes, the callback's onNext() is called.
 */
public class ChainedHandler extends UriHandler {

    private static final class Entry {
        final UriHandler handler;
        final int priority;

        Entry(UriHandler handler, int priority) {
            this.handler = handler;
            this.priority = priority;
        }
    }

    private final List<Entry> mChildren = new ArrayList<>();

    public ChainedHandler addChildHandler(@NonNull UriHandler handler, int priority) {
        if (handler == null) {
            return this;
        }
        synchronized (mChildren) {
            int index = 0;
            while (index < mChildren.size() && mChildren.get(index).priority >= priority) {
                index++;
            }
            mChildren.add(index, new Entry(handler, priority));
        }
        return this;
    }

    public ChainedHandler addChildHandler(@NonNull UriHandler handler) {
        return addChildHandler(handler, 0);
    }

    @NonNull
    protected List<UriHandler> getChildHandlers() {
        List<UriHandler> list = new ArrayList<>();
        synchronized (mChildren) {
            for (Entry entry : mChildren) {
                list.add(entry.handler);
            }
        }
        return list;
    }

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        synchronized (mChildren) {
            return !mChildren.isEmpty();
        }
    }

    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
        next(getChildHandlers().iterator(), request, callback);
    }

    private void next(final Iterator<UriHandler> iterator, final UriRequest request,
                      final UriCallback callback) {
        if (!iterator.hasNext()) {
            callback.onNext();
            return;
        }
        iterator.next().handle(request, new UriCallback() {
            @Override
            public void onNext() {
                next(iterator, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}

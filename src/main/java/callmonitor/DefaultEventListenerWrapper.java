/*
 * Each call to wrap builds a new StatisticsListener around the given listener, which may be null.
 */
package callmonitor;

import okhttp3.EventListener;

import calllistener.StatisticsListener;

public class DefaultEventListenerWrapper implements EventListenerWrapper {

    @Override
    public EventListener wrap(EventListener listener) {
        return new StatisticsListener(listener);
    }

}

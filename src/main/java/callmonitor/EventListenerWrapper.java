/*
 * Lets a factory swap each listener it creates for another one.
 */
package callmonitor;

import okhttp3.EventListener;

public interface EventListenerWrapper {
    EventListener wrap(EventListener listener);
}

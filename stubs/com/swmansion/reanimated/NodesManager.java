// Stand-in for react-native-reanimated's NodesManager. The real one drives animations on the UI
// thread from view events; here it keeps the events handed to it, in order, for the worklet side.
package com.swmansion.reanimated;

import com.facebook.react.uimanager.events.Event;

import java.util.ArrayList;
import java.util.List;

public class NodesManager {
    private final List<Event> events = new ArrayList<>();

    public synchronized void onEventDispatch(Event event) {
        events.add(event);
    }

    /** Takes the events received so far, oldest first. */
    public synchronized List<Event> drainEvents() {
        List<Event> out = new ArrayList<>(events);
        events.clear();
        return out;
    }
}

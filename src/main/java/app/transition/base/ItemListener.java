package app.transition.base;

import android.view.View;

import app.event.ItemEvent;

/**
 * Told about an event on a list item, with the item's view (TransitionHub.notifyListener).
 */
public interface ItemListener {

    void onItem(View view, ItemEvent event);
}

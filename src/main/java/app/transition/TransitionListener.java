package app.transition;

import android.view.View;

import app.event.ItemEvent;
import app.transition.base.ItemListener;

public interface TransitionListener extends ItemListener {

    /**
     * Called with the item view and event that trigger the transition.
     */
    void onTransition(View itemView, ItemEvent evt);

    boolean isRunning();

}

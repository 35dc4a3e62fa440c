/*
 * Adapts a MessageDetailPresenter2 to TransitionListener: transition checks and transitions are
 * passed to TransitionUtils along with this object, and item events go to the presenter's static
 * onOpenProfile together with the stored presenter.
 */
package app.message.detail;

import android.view.View;

import app.event.ItemEvent;
import app.transition.TransitionListener;
import app.transition.TransitionUtils;

public final class ViewDelegate implements TransitionListener {
    public final MessageDetailPresenter2 delegate;

    public ViewDelegate(MessageDetailPresenter2 view) {
        this.delegate = view;
    }

    @Override
    public boolean isRunning() {
        return TransitionUtils.shouldSkip(this);
    }

    @Override
    public void onTransition(View context, ItemEvent view) {
        TransitionUtils.applyTransition(this, context, view);
    }

    @Override
    public final void onItem(View view, ItemEvent event) {
        MessageDetailPresenter2.onOpenProfile(this.delegate, view, event);
    }

}

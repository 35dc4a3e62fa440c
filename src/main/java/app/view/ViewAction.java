/*
 * Callback that performs some action on a single given View.
 */
package app.view;

import android.view.View;

public interface ViewAction {
    void accept(View view);
}

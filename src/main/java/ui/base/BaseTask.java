/*
 * Base for tasks bound to an Android Context; subclasses define how they start, stop and show an
 * error message.
 */
package ui.base;

import android.content.Context;

public abstract class BaseTask {
    protected Context context;

    public abstract void start();

    public abstract void stop();

    public abstract void showError(String msg);

    public BaseTask(Context context) {
        this.context = context;
    }
}

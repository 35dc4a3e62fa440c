package t8;

/**
 * Runs its callback's onSchedule at a time the subclass arranges: now, or after a delay.
 */
public abstract class TaskScheduler {

    public interface Callback {
        void onSchedule();
    }

    protected Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected abstract void scheduleNow();

    protected abstract void scheduleDelayed(long delay);

    public abstract void onStop();
}

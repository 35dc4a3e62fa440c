package app.network;

/**
 * Told when the device date changes (the day rolls over or the user sets the clock).
 */
public interface DateChangeListener {

    void onDateChanged();
}

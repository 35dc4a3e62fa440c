package picker;

/**
 * Per showing, DatePicker delivers at most one of these.
 */
public interface TimeCallback {
    void onTimeSelected(long time);
    void onCancel();
}

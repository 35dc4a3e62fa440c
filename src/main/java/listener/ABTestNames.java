/*
 * Listener with one method for success and one for failure.
 */
package listener;

public interface ABTestNames {
    void onSuccess();

    void onFailure();

}

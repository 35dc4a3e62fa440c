/*
 * Interface for anything that reports whether it is currently enabled.
 */
package app.transition;

public interface Switchable {

    boolean isEnabled();


}

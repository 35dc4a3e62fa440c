/*
 * Callback with no arguments that returns a result.
 */
package callback2;

public interface ResultCall<R> {

    R call();
}

/*
 * Callback mapping one argument to a result.
 */
package callback2;

public interface ArgResultCall<P, R> {

    R call(P p);
}

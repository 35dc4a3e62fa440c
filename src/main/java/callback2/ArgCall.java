/*
 * Callback taking one argument and returning nothing.
 */
package callback2;

public interface ArgCall<P> {

    void call(P p);
}

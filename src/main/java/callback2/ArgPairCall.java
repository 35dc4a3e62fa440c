/*
 * Callback taking two arguments and returning nothing.
 */
package callback2;

public interface ArgPairCall<P1, P2> {

    void call(P1 p1, P2 p2);

}

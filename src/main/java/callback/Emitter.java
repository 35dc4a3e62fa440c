/*
 * Callback contract that receives one result value of the generic type on each emit call.
 */
package callback;

public interface Emitter<Emit> {
    void emit(Emit res);
}

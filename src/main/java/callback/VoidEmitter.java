/*
 * Adapts the emitter contract to callbacks with no value: emit ignores its Void argument and calls
 * onEmit, and being final it cannot be overridden.
 */
package callback;

public abstract class VoidEmitter implements Emitter<Void> {
    public abstract void onEmit();

    @Override
    public final void emit(Void res) {
        onEmit();
    }
}

/*
 * A callback that takes a value together with an int index.
 */
package util.callback;

public interface IndexedConsumer<T> {

    void accept(T value, int index);

}

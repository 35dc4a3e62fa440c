/*
 * Empty generic marker interface that carries only a type parameter T.
 */
package app.net.callback;

public interface ResponseType<T> {

}

/*
 * Creates a Loader for a given path string.
 */
package ui.loader;

public interface LoaderFactory {

    Loader createLoader(String path);

}

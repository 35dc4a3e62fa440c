package ui.loader;

/**
 * Result type of HttpVideoDataSource's listener notification; the notification returns none.
 */
public interface ImageLoader extends Loader {
}

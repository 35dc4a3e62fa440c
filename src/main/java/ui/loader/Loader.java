package ui.loader;

/**
 * What a LoaderFactory creates for a cache key when HttpVideoDataSource reports new cache data.
 */
public interface Loader {
}

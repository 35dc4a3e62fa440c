package mz;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a suspend service method whose result's thumbnails are preloaded once it arrives
 * (Thumbnail.load with these values): at most limit items of a list, 0 for all, at width x height,
 * 0 leaving the size to each loader.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ThumbnailLoad {
    int limit() default 0;

    int width() default 0;

    int height() default 0;
}

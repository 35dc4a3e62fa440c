/*
 * Runtime-retained annotation for methods carrying one required boolean, noCronet, so it can be
 * read by reflection while the program runs.
 */
package download;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CronetDisabled {
    boolean noCronet();
}

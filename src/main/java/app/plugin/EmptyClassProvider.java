/*
 * Supplies an empty, immutable list of classes through its static getClasses.
 */
package app.plugin;

import java.util.Collections;
import java.util.List;

public final class EmptyClassProvider implements NetworkSpeedDao {

    public static List<Class<?>> getClasses() {
        return Collections.emptyList();
    }

}

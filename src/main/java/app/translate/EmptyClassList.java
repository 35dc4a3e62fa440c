/*
 * Supplies an empty list of classes from Collections.emptyList, which is immutable and rejects
 * additions.
 */
package app.translate;

import java.util.Collections;
import java.util.List;

public final class EmptyClassList implements TranslateDao {

    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }
}

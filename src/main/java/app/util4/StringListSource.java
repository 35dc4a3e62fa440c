/*
 * Declares one method that supplies a list of strings.
 */
package app.util4;

import java.util.List;

public interface StringListSource {
    List<String> getStrings();
}

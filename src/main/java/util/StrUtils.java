package util;

/**
 * String checks for values read from page requests.
 */
public class StrUtils {

    /**
     * True when the text has at least one character that is not whitespace; null and "  " give
     * false.
     */
    public static boolean isNotBlank(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}

package app.util4;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Iterator;

public class StringUtils {

	/**
	 * <p>
	 * Checks if a String is empty ("") or null.
	 * </p>
	 *
	 * <pre>
	 * StringUtils.isEmpty(null)      = true
	 * StringUtils.isEmpty(&quot;&quot;)        = true
	 * StringUtils.isEmpty(&quot; &quot;)       = false
	 * StringUtils.isEmpty(&quot;bob&quot;)     = false
	 * StringUtils.isEmpty(&quot;  bob  &quot;) = false
	 * </pre>
	 *
	 * @param str
	 *            the String to check, may be null
	 * @return <code>true</code> if the String is empty or null
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * <p>
	 * Checks if a String is whitespace, empty ("") or null.
	 * </p>
	 *
	 * <pre>
	 * StringUtils.isBlank(null)      = true
	 * StringUtils.isBlank(&quot;&quot;)        = true
	 * StringUtils.isBlank(&quot; &quot;)       = true
	 * StringUtils.isBlank(&quot;bob&quot;)     = false
	 * StringUtils.isBlank(&quot;  bob  &quot;) = false
	 * </pre>
	 *
	 * @param str
	 *            the String to check, may be null
	 * @return <code>true</code> if the String is null, empty or whitespace
	 */
	public static boolean isBlank(CharSequence str) {
		// Uses Character.isWhitespace, so a non-breaking space (U+00A0) does not count as blank.
		if (str != null) {
	         final int length = str.length();
	         for (int i = 0; i < length; i++) {
	             if (!Character.isWhitespace(str.charAt(i))) {
	                 return false;
	             }
	         }
      }
      return true;
    }

	public static boolean isNotEmpty(String str){
		return !isEmpty(str);
	}

	public static boolean isNotBlank(String str){
		return !isBlank(str);
	}

    /**
     * A single ellipsis character, not three dots.
     */
    public static final char[] ellipsisChars = new char[] { '\u2026' };
    public static final String ellipsis = new String(ellipsisChars);
	
	/**
     * Join array of objects formatting using the <code>toString()</code>
     * on each object.
     *
     * @param collection is the array of objects
     * @param delim is the delimiter to use.
     * @return the delimited string output
     */
    public static String join(Collection collection, String delim) {
        // A null collection or iterator returns null; no elements returns "".
        return collection == null ? null : join(collection.iterator(), delim);
    }
    
    public static String join(Iterator iterator, String separator) {
        // handle null, zero and one elements before building a buffer
        if (iterator == null) {
            return null;
        }
        if (!iterator.hasNext()) {
            return "";
        }
        Object first = iterator.next();
        if (!iterator.hasNext()) {
            return first != null ? first.toString() : "";
        }

        // two or more elements
        StringBuffer buf = new StringBuffer(256); // Java default is 16, probably too small
        if (first != null) {
            buf.append(first);
        }

        // Null elements add no text, but their separators stay. Example: [a, null, b] with ","
        // gives "a,,b". A null separator joins with nothing between elements.
        while (iterator.hasNext()) {
            if (separator != null) {
                buf.append(separator);
            }
            Object obj = iterator.next();
            if (obj != null) {
                buf.append(obj);
            }
        }
        return buf.toString();
    }
    
    /**
     * 将字符串转为Long，为空或解析失败时返回0
     */
    public static Long parseLongOrZero(String strNum) {
        // Returns 0 for null, empty, unparseable or out-of-range input such as "12a" or " 5", so 0
        // cannot be told apart from a failure.
        Long l = 0L;
        if (TextUtils.isEmpty(strNum)) {
            return l;
        }
        try {
            l = Long.parseLong(strNum);
        } catch (Exception e) {
        	
        }
        return l;
    }
    
}

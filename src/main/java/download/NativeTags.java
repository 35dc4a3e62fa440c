/*
 * Holds a single public string constant intended for use as a tag value.
 */
package download;

public class NativeTags {
    public static final String NO_ENCRYPT_NATIVE_TAG = "cm_no_encrypt_native_tag_20220105";
}

/*
 * Holds one fixed integer string resource id as a compile-time constant.
 */
package resids;

 @SuppressWarnings("unused")  
 public final class StringResIds {
  public static final int stringResId = 2131820544;   
 }

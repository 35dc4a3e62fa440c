/*
 * Holds one fixed integer drawable resource id as a compile-time constant.
 */
package resids;

 @SuppressWarnings("unused")  
 public final class DrawableResIds {
  public static final int drawableResId = 2131231577;   
 }

/*
 * Holds two fixed integer style resource ids as compile-time constants.
 */
package resids;

 @SuppressWarnings("unused")  
 public final class StyleResIds {
  public static final int styleResIdFirst = 2131886439;   

  public static final int styleResIdSecond = 2131888021;   
 }

/*
 * Holds three fixed integer layout resource ids as compile-time constants for layout lookup.
 */
package resids;

 @SuppressWarnings("unused")  
 public final class LayoutResIds {
  public static final int layoutResIdFirst = 2131558431;   

  public static final int layoutResIdSecond = 2131558559;   

  public static final int layoutResIdThird = 2131558571;   
 }

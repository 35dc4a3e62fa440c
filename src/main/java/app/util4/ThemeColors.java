/*
 * Resolves the theme color resources to ints once, when the class is first loaded, and exposes
 * them as constants. Loading it therefore needs AppContext to return a context already, and later
 * changes to resources or configuration are not picked up.
 */
package app.util4;

import app.AppContext;
import app.theme2.ColorRes2;

public class ThemeColors {
    public static final int colorPrimary = AppContext.getContext().getResources().getColor(ColorRes2.primary);
    public static final int colorSecondary = AppContext.getContext().getResources().getColor(ColorRes2.secondary);
    public static final int colorTertiary = AppContext.getContext().getResources().getColor(ColorRes2.tertiary);
    public static final int colorBackground = AppContext.getContext().getResources().getColor(ColorRes2.background);
    public static final int colorSurface = AppContext.getContext().getResources().getColor(ColorRes2.surface);
    public static final int colorText = AppContext.getContext().getResources().getColor(ColorRes2.text);
    public static final int colorDivider = AppContext.getContext().getResources().getColor(ColorRes2.divider);
}

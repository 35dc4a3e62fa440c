/*
 * Builds MaterialDialog builders that use the theme's primary color for widgets and buttons and
 * fixed resource colors for title, content and background. The dialog width is then limited to a
 * share of the screen that depends on orientation.
 */
package app.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import theme.ThemeAttrs;
import app.util4.DisplayUtils;
import app.webcache3.ColorIds;

public class DialogThemeHelper {

    public static MaterialDialog.Builder createDefaultDialog(Context context) {
        return createDialog(context, true);
    }

    /**
     * allDirection is passed only to autoDismiss, which decides whether a button press closes the
     * dialog. createDefaultDialog passes true.
     */
    public static MaterialDialog.Builder createDialog(Context context, boolean allDirection) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        int accentColor = ThemeAttrs.resolveColor(context, android.R.attr.colorPrimary);

        //set theme color
        builder.widgetColor(accentColor).titleColor(context.getResources().getColor(ColorIds.titleColor)).contentColor(context.getResources().getColor(ColorIds.contentColor)).backgroundColor(context.getResources().getColor(ColorIds.buttonColor)).positiveColor(accentColor).negativeColor(accentColor).neutralColor(accentColor).autoDismiss(allDirection).addCloseButton(false);

        //set max width
        int maxWidthPercent = DisplayUtils.isLandscape2(context) ? 50 : 77;
        // Landscape gives 50 / 100f = 0.5 of the screen width, and portrait gives 0.77.
        builder.screenWidthRatio(maxWidthPercent / 100f);
        return builder;
    }
}

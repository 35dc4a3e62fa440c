package app.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.j_2;

import app.theme.ThemeAttrs;
import app.util4.DisplayUtils;
import app.webcache3.ColorIds;

public class DialogThemeHelper {

    public static j_2.d_2 createDefaultDialog(Context context) {
        return createDialog(context, true);
    }

    /**
     * allDirection is passed straight to the builder; createDefaultDialog always passes true.
     */
    public static j_2.d_2 createDialog(Context context, boolean allDirection) {
        j_2.d_2 builder = new j_2.d_2(context);
        int accentColor = ThemeAttrs.resolveColor(context, android.R.attr.colorPrimary);

        //set theme color
        builder.L(accentColor).J(context.getResources().getColor(ColorIds.titleColor)).l(context.getResources().getColor(ColorIds.contentColor)).d(context.getResources().getColor(ColorIds.buttonColor)).A(accentColor).s(accentColor).w(accentColor).c(allDirection).b(false);

        //set max width
        int maxWidthPercent = DisplayUtils.isLandscape2(context) ? 50 : 77;
        // Float division: 77 gives 0.77f, while integer 77 / 100 would give 0.
        builder.E(maxWidthPercent / 100f);
        return builder;
    }
}

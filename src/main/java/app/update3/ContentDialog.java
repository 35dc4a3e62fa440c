/*
 * Shows a given view in a DialogBase window whose width is set once, in the constructor. Tablets
 * get a fixed dimension resource; other devices get a share of the screen width that shrinks in
 * landscape.
 */
package app.update3;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogBase;

import app.theme2.DialogDefaults;
import app.theme2.DimenIds;
import app.util4.DisplayUtils;

public class ContentDialog extends DialogBase {
    private View contentView;

    public ContentDialog(Context context, View view) {
        super(context, DialogDefaults.DIALOG_THEME, false);

        setContentView(view);

        contentView = view;

        if (context.getResources().getBoolean(com.netease.laike.R.bool.md_is_tablet)) {
            // 固定对话框宽度
            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            // Copying the current attributes first means only the width changes.
            wlp.copyFrom(getWindow().getAttributes());
            wlp.width = context.getResources().getDimensionPixelSize(DimenIds.DIALOG_WIDTH);
            getWindow().setAttributes(wlp);
        } else {
            // 宽度取值屏幕宽度百分比
            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            wlp.copyFrom(getWindow().getAttributes());
            // Example: a 1080-pixel-wide portrait screen gives (int) 805.68, which is 805 pixels;
            // in landscape, a 2340-pixel width gives 1023.
            wlp.width = (int) (DisplayUtils.getScreenWidthFor(context) * 0.746f);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                wlp.width = (int) (DisplayUtils.getScreenWidthFor(context) * 0.4375f);
            }
            getWindow().setAttributes(wlp);
        }
    }
}

/*
 * Builds ColorStateList and StateListDrawable objects from optional colors or drawables for the
 * pressed, enabled, disabled, focused and selected states. Android picks the first row whose state
 * set matches a view, so the order in which rows are added decides which value wins when a view is
 * in several states at once. The two color builders add a row only for each non-null argument,
 * while the drawable builders add every row they list.
 */
package app.util4;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

@Deprecated
public class ColorStateListUtils {

    /**
     * 创建ColorStateList
     */
    @SuppressWarnings("deprecation")
    public static ColorStateList createColorStateList(Context context,
                                                      Integer colorNormalId, Integer colorPressedId, Integer colorDisabledId) {
        // Counts the non-null arguments so both arrays are sized exactly, one row per supplied
        // color. With all three null, the arrays are empty and the resulting list holds no
        // entries.
        int cnt = 0;
        if (colorNormalId != null) {
            cnt++;
        }
        if (colorPressedId != null) {
            cnt++;
        }
        if (colorDisabledId != null) {
            cnt++;
        }
        int[][] states = new int[cnt][1];
        int[] colors = new int[cnt];

        int index = 0;
        // Pressed must come before enabled because a pressed view is normally also enabled. If the
        // enabled row came first it would match and the pressed color would never show.
        if (colorPressedId != null) {
            states[index] = new int[]{android.R.attr.state_pressed};
            // The Integer is unboxed and stored as the color value itself, with no resource lookup
            // through the context.
            colors[index] = colorPressedId;
            index++;
        }
        if (colorNormalId != null) {
            states[index] = new int[]{android.R.attr.state_enabled};
            colors[index] = colorNormalId;
            index++;
        }
        if (colorDisabledId != null) {
            // A negative attribute means "state absent", so this row matches any view that is not
            // enabled.
            states[index] = new int[]{-android.R.attr.state_enabled};
            colors[index] = colorDisabledId;
            index++;
        }

        return new ColorStateList(states, colors);
    }

    /**
     * The focused argument is mapped to state_selected and placed first. A selected view therefore
     * shows it even while pressed; after that the order is pressed, enabled, then disabled, as in
     * the three-color variant.
     */
    public static ColorStateList createColorStateList(
            Integer colorNormalId, Integer colorPressedId, Integer colorDisabledId, Integer colorFocusedId) {
        int cnt = 0;
        if (colorNormalId != null) {
            cnt++;
        }
        if (colorPressedId != null) {
            cnt++;
        }
        if (colorDisabledId != null) {
            cnt++;
        }
        if (colorFocusedId != null) {
            cnt++;
        }
        int[][] states = new int[cnt][1];
        int[] colors = new int[cnt];

        int index = 0;
        if (colorFocusedId != null) {
            states[index] = new int[]{android.R.attr.state_selected};
            colors[index] = colorFocusedId;
            index++;
        }
        if (colorPressedId != null) {
            states[index] = new int[]{android.R.attr.state_pressed};
            colors[index] = colorPressedId;
            index++;
        }
        if (colorNormalId != null) {
            states[index] = new int[]{android.R.attr.state_enabled};
            colors[index] = colorNormalId;
            index++;
        }
        if (colorDisabledId != null) {
            states[index] = new int[]{-android.R.attr.state_enabled};
            colors[index] = colorDisabledId;
            index++;
        }

        return new ColorStateList(states, colors);
    }

    /**
     * 创建状态drawable
     */
    @SuppressWarnings("deprecation")
    public static StateListDrawable createButtonStateDrawable(Context context, Drawable normal, Drawable press, Drawable focused, Drawable disable) {
        StateListDrawable stateList = new StateListDrawable();

        // The pressed row requires enabled as well, so a disabled view that is pressed skips it
        // and falls through to the later rows.
        stateList.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, press);
        stateList.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focused);
        // Every enabled view matches here at the latest, so the rows after this one apply only to
        // views that are not enabled. A disabled but focused view gets the focused drawable,
        // because that row is added before the disable row.
        stateList.addState(new int[]{android.R.attr.state_enabled}, normal);
        // if the button is pressed, focused amd disable
        //按压：按压-获取焦点-禁止
        //selected: 按压-获取焦点
        // selected: 获取焦点
        // disable: 禁止
        stateList.addState(new int[]{android.R.attr.state_focused}, focused);
        stateList.addState(new int[]{-android.R.attr.state_enabled}, disable);
        // An empty state set matches every view, so normal is the final fallback.
        stateList.addState(new int[]{}, normal);

        return stateList;
    }

    @SuppressWarnings("deprecation")
    public static StateListDrawable createStateDrawable(Context context, Drawable normal, Drawable press, Drawable focused, Drawable disable, Drawable selcted) {
        // Passes false as the last argument to the flag variant.
        return createStateDrawableWithFlag(context, normal, press, focused, disable, selcted, false);
    }

    public static StateListDrawable createStateDrawableWithFlag(Context context, Drawable normal, Drawable press, Drawable focused, Drawable disable, Drawable selcted, boolean enableSelected) {
        StateListDrawable stateList = new StateListDrawable();

        stateList.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, press);
        // Rows are tried in this order: pressed and enabled, selected, focused, not enabled, then
        // the empty catch-all. A disabled view that is selected or focused therefore shows the
        // selcted or focused drawable, not disable.
        stateList.addState(new int[]{android.R.attr.state_selected}, selcted);
        stateList.addState(new int[]{android.R.attr.state_focused}, focused);
        stateList.addState(new int[]{-android.R.attr.state_enabled}, disable);
        stateList.addState(new int[]{}, normal);

        return stateList;
    }
}

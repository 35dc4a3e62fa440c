/*
 * Builds StateListDrawable objects that choose a drawable by view state. Rows are tried in the
 * order they are added. createAlphaStateDrawable derives pressed and focused copies of one
 * drawable with changed alpha and feeds them into createButtonDrawable.
 */
package app.util4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import app.AppContext;
import loading.WrapperDrawable;

public class DrawableStates {

    /**
     * 创建状态drawable
     */
    @SuppressWarnings("deprecation")
    public static StateListDrawable createPressedSelectedFocused(Drawable pressedDrawable,
                                                                 Drawable selectedDrawable, Drawable focusedDrawable, Drawable normalDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // A null drawable adds no row, so that state falls through to later rows. The normal
        // drawable is always added last as the catch-all.
        if (pressedDrawable != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                    pressedDrawable);
        }

        if (selectedDrawable != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                    selectedDrawable);
        }

        if (focusedDrawable != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_focused},
                    focusedDrawable);
        }
        // 其他情况终以普通图片显示
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

    /**
     * 添加了disable态的状态列表创建方法
     */
    @SuppressWarnings("deprecation")
    public static StateListDrawable createButtonDrawable(Context context, Drawable normal, Drawable press, Drawable selected, Drawable disable) {
        StateListDrawable stateList = new StateListDrawable();

        // Uses the same row order as createButtonStateDrawable in ColorStateListUtils. Any enabled
        // view is matched by the third row, so the focused and disable rows apply only to views
        // that are not enabled.
        stateList.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, press);
        stateList.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, selected);
        stateList.addState(new int[]{android.R.attr.state_enabled}, normal);
        // if the button is pressed, focused amd disable
        //按压：按压-获取焦点-禁止
        //selected: 按压-获取焦点
        // selected: 获取焦点
        // disable: 禁止
        stateList.addState(new int[]{android.R.attr.state_focused}, selected);
        stateList.addState(new int[]{-android.R.attr.state_enabled}, disable);
        stateList.addState(new int[]{}, normal);

        return stateList;
    }

    /**
     * An alpha of -1 means no variant for that state. Any other value is applied to a fresh copy
     * made from the constant state and mutated, so the alpha change does not reach targetDrawable
     * or other drawables sharing its state.
     */
    public static StateListDrawable createAlphaStateDrawable(Drawable targetDrawable, int pressAlpha, int focusAlpha) {
        Drawable pressDrawable = null;
        if (pressAlpha != -1) {
            pressDrawable = targetDrawable.getConstantState().newDrawable().mutate();
            pressDrawable.setAlpha(pressAlpha);
        }
        Drawable focusDrawable = null;
        if (focusAlpha != -1) {
            focusDrawable = targetDrawable.getConstantState().newDrawable().mutate();
            focusDrawable.setAlpha(focusAlpha);
        }
        // When DeviceUtils.isSupportedDevice() is false, the copies are wrapped in WrapperDrawable
        // before use.
        if (!DeviceUtils.isSupportedDevice()) {
            if (pressDrawable != null) {
                pressDrawable = new WrapperDrawable(pressDrawable);
            }
            if (focusDrawable != null) {
                focusDrawable = new WrapperDrawable(focusDrawable);
            }
        }
        // The focus variant is passed as the selected drawable, so it fills both focused rows. No
        // disable drawable is passed.
        return createButtonDrawable(AppContext.getContext(), targetDrawable, pressDrawable, focusDrawable, null);
    }
}

/*
 * Abstract binding that declares four bindable variables, two models, an item and a click
 * listener, as protected fields for a subclass to set; it has no inflate helpers and no child view
 * fields.
 */
package app.databinding3;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.livedata2.BaseViewModel;

import com.netease.cloudmusic.common.framework.AbsModel;

public abstract class ModelClickBinding extends ViewDataBinding {

    @Bindable
    protected AbsModel model;
    @Bindable
    protected BaseViewModel item;
    @Bindable
    protected AbsModel ownerModel;
    @Bindable
    protected View.OnClickListener clickHandler;

    protected ModelClickBinding(Object obj, View view, int i10) {
        super(obj, view, i10);
    }

}

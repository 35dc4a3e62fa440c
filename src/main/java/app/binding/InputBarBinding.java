/*
 * Binds a chat input bar to a ChatInputViewModel both ways: the view model's input text LiveData
 * fills the edit field and sets the hint's visibility, and edits flow back into that LiveData
 * through textWatcherListener. Bits in mDirtyFlags record what changed: 0x1 the observed text, 0x2
 * the view model, 0x4 the click listener, 0x8 a full rebind. executeBindings snapshots them and
 * refreshes only the views covered by the masks 0xb, 0xc and 0x8. The LiveData is registered as
 * observed field 0 on each text pass, so its changes arrive through onFieldChange.
 */
package app.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import res.BR;
import res.Colors;
import app.dimen.Shapes;
import app.util4.ViewStyler;
import chat.input.ChatInputViewModel;

public class InputBarBinding extends InputBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Both tables are null: the layout has no includes and every bound view is found by its
     * binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private InputBarClickHandler mClickListenerViewOnClickAndroidViewViewOnClickListener;

    public InputBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Takes an array of roots; mapBindings fills four slots across them and the first root is
        // passed up as this binding's root.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
    }

    private InputBarBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The 1 is the observed-field count, used for the input text LiveData at field 0; slots
        // are 0 left icon, 3 right icon, 1 edit field, 2 hint.
        super(bindingComponent, roots[0], 1, (ImageView) bindings[0], (ImageView) bindings[3], (EditText) bindings[1], (TextView) bindings[2]);
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.inputField.setTag(null);
        this.hintView.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Full-rebind bit 0x8 falls inside both masks 0xb and 0xc, so the first pass refreshes
            // every view and installs the text watcher.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((ChatInputViewModel) variable);
        }
        else if (BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ChatInputViewModel ViewModel) {
        // Bit 0x2 triggers the text pass, which reads the new view model's LiveData and moves the
        // observation onto it.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelData((MutableLiveData<CharSequence>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelData(MutableLiveData<CharSequence> ViewModelData, int fieldId) {
        // Only a whole-object change is handled: it sets bit 0x1 and returns true, which makes the
        // library schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CharSequence inputTextGetValue = null;
        int viewModelDataIsEmptyViewHintInt4Viewerror = 0;
        ChatInputViewModel viewModel = this.mViewModel;
        View.OnClickListener clickListener = this.mClickListener;
        InputBarBinding.InputBarClickHandler clickListenerViewOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0xbL) != 0) {
            LiveData<CharSequence> viewModelData = null;
            if (viewModel != null) {
                viewModelData = viewModel.getInputText();
            }
            // Called even with null, so switching to a view model without LiveData, or to none,
            // drops the old observation.
            updateLiveDataRegistration(0, viewModelData);
            if (viewModelData != null) {
                inputTextGetValue = viewModelData.getValue();
            }
            // Null text counts as empty, so with no view model the field is cleared and the hint
            // becomes invisible.
            boolean viewModelDataIsEmpty = TextUtils.isEmpty(inputTextGetValue);
            if ((dirtyFlags & 0xbL) != 0) {
                if (viewModelDataIsEmpty) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }
            // the hint is hidden while there is no input text
            viewModelDataIsEmptyViewHintInt4Viewerror = ((viewModelDataIsEmpty) ? (View.INVISIBLE) : (View.VISIBLE));
        }
        // The handler is built once and reused; a null listener leaves the local null so both
        // icons and the hint lose their listener.
        if ((dirtyFlags & 0xcL) != 0 && clickListener != null) {
            clickListenerViewOnClickAndroidViewViewOnClickListener = ((mClickListenerViewOnClickAndroidViewViewOnClickListener == null) ? (mClickListenerViewOnClickAndroidViewViewOnClickListener = new InputBarBinding.InputBarClickHandler()) : mClickListenerViewOnClickAndroidViewViewOnClickListener).setValue(clickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.leftIcon.setOnClickListener(clickListenerViewOnClickAndroidViewViewOnClickListener);
            this.rightIcon.setOnClickListener(clickListenerViewOnClickAndroidViewViewOnClickListener);
            this.hintView.setOnClickListener(clickListenerViewOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // The library's setText adapter skips text equal to what the field shows, so an edit
            // written back through the LiveData does not set the field again.
            TextViewBindingAdapter.setText(this.inputField, inputTextGetValue);
            // INVISIBLE keeps the hint's space in the layout while it is hidden.
            this.hintView.setVisibility(viewModelDataIsEmptyViewHintInt4Viewerror);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Done only on a full rebind: the backgrounds use fixed colors with corner values 20
            // and 90, and the watcher needs installing once.
            ViewStyler.applyBackground(this.inputField, Shapes.solid(getColorFromResource(this.inputField, Colors.chat_input_field_bg)), Shapes.corner(20.0F));
            // The three nulls skip the before, on and after callbacks; textWatcherListener is
            // called on each text change.
            TextViewBindingAdapter.setTextWatcher(this.inputField, null, null, null, textWatcherListener);
            ViewStyler.applyBackground(this.hintView, Shapes.solid(getColorFromResource(this.hintView, Colors.chat_input_hint)), Shapes.corner(90.0F));
        }
    }

    // Forwards clicks to the bound listener; null is handed out while no listener is set
    public static class InputBarClickHandler implements android.view.View.OnClickListener {
        private View.OnClickListener value;
        public InputBarBinding.InputBarClickHandler setValue(View.OnClickListener value) {
            this.value = value;
            // Returning null for a null listener keeps the views from holding a handler whose
            // onClick would dereference null.
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClick(view);
        }
    }
    // Writes the edited text back into the view model's input text
    private InverseBindingListener textWatcherListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // getTextString turns the field's text into a String, so any spans are dropped before
            // the value reaches the view model.
            String textViewTextString = TextViewBindingAdapter.getTextString(inputField);
            ChatInputViewModel viewModel = InputBarBinding.this.mViewModel;
            // Edits made while no view model or no LiveData is present are not stored anywhere.
            if (viewModel != null) {
                MutableLiveData<CharSequence> viewModelData = viewModel.getInputText();
                if (viewModelData != null) {
                    // LiveData.setValue must run on the main thread; the new value comes back
                    // through field 0 and the rebind it triggers.
                    viewModelData.setValue(textViewTextString);
                }
            }
        }
    };
    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Binds a chat input bar to a ChatInputViewModel. The input field shows the view model's input
 * text and writes edits back, the send button is shown only when that text is non-empty, and the
 * right icon switches drawable with the timer-active state. Both LiveData values are observed in
 * local field slots 0 and 1, so changes set dirty bits through onFieldChange. The view model, the
 * expanded flag and the click listener are plain variables, each with its own bit. executeBindings
 * reads the values, picks visibilities and drawables, then applies only the parts whose bits are
 * set.
 */
package app.binding;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import app.bind.ViewBindingAdapters;
import app.dimen.Shapes;
import app.util3.BindingAdapters;
import app.util4.ViewStyler;
import app.res.BR;
import app.res.ColorRes2;
import app.res.DrawableRes2;
import app.res.ViewIds;
import chat.input.ChatInputViewModel;

import com.netease.cloudmusic.ui.FitSystemWindowHackFrameLayout2;
import com.netease.cloudmusic.ui.button.CommonButton;

public class ToolbarButtonBinding extends InputBarBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the input container is found by id, at slot 7; slots 0 to 6 are the root and the
        // six tagged views passed to the base constructor.
        sViewsWithIds.put(ViewIds.inputContainer, 7);
    }

    /**
     * Created on the first non-null click listener and reused for later passes.
     */
    private DelegatingClickListener clickListenerWrapper;
    // Writes the edited text back into the view model
    private InverseBindingListener textWatcherListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs after each edit once executeBindings has installed the watcher; when the view
            // model or its input LiveData is null, the edit is not stored.
            String inputFieldGetTextString = TextViewBindingAdapter.getTextString(inputField);

            ChatInputViewModel viewModel1 = viewModel;
            // viewModel != null
            // viewModel.getInputText() != null
            if (viewModel1 != null) {
                MutableLiveData<CharSequence> inputText = viewModel1.getInputText();

                if (inputText != null) {
                    // Setting the value notifies the LiveData observed in slot 0, which marks bit
                    // 0x1 and rebinds the field with that same text.
                    inputText.setValue(inputFieldGetTextString);
                }
            }
        }
    };

    /**
     * Bits: 0x1 input text LiveData, 0x2 timer LiveData, 0x4 view model, 0x8 click listener, 0x10
     * expanded, 0x20 full invalidation. Bits 0x40 to 0x800 are set only on the local copy inside
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ToolbarButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ToolbarButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 2 reserves the slots for the two LiveData observers registered
        // in executeBindings.
        super(bindingComponent, root, 2, (ImageView) bindings[2],
                        (ImageView) bindings[5],
                        (ImageView) bindings[3],
                        (EditText) bindings[1],
                        (ConstraintLayout) bindings[7],
                        (FitSystemWindowHackFrameLayout2) bindings[0],
                        (ImageView) bindings[4],
                        (CommonButton) bindings[6]
                );
        this.inputField.setTag(null);
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.closeIcon.setTag(null);
        this.sendIcon.setTag(null);
        this.sendButton.setTag(null);
        this.windowHackLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the input text LiveData and slot 1 the timer LiveData; returning true asks for
        // a rebind.
        switch (localFieldId) {
            case 0 :
                return onTextDataChanged((MutableLiveData<CharSequence>) object, fieldId);
            case 1 :
                return onVisibilityDataChanged((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    /**
     * The listener variable is matched by BR.onClickListener, the same id that setClickListener
     * notifies.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
                setViewModel((ChatInputViewModel) variable);
        }
        else if (BR.onClickListener == variableId) {
                setClickListener((View.OnClickListener) variable);
        }
        else if (BR.expanded == variableId) {
                setExpanded((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    private boolean onTextDataChanged(MutableLiveData<CharSequence> ViewModelText, int fieldId) {
        // A LiveData reports whole-value changes under BR._all, so any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onVisibilityDataChanged(MutableLiveData<Boolean> ViewModelTimerActive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        boolean visibilityDataGetValueJavaLangObjectNullSafeValue = false;
        boolean viewModelGetTimerActiveViewModelTimerActiveInt0VisibleViewModelTimerActiveInt8Gone = false;
        Boolean visibilityDataGetValue = null;
        Boolean viewModelGetTimerActiveViewModelTimerActive = null;
        Drawable viewModelGetTimerActiveViewModelTimerActivePlayResIdPauseResId = null;
        MutableLiveData visibilityData = null;
        View.OnClickListener clickListener = this.clickListener;
        Boolean expanded = this.expanded;
        ChatInputViewModel viewModel = this.viewModel;
        CharSequence viewModelTextGetValue = null;
        boolean textDataGetValueJavaLangObjectNullSafeValue = false;
        int textDataGetValueViewModelTextValueInt8ViewGone = 0;
        int viewModelTimerActiveInt0ViewModelTimerActiveInt8 = 0;
        MutableLiveData textData = null;
        DelegatingClickListener clickListenerWrapperValue = null;

        // 0x27 is the union of both LiveData bits, the view model bit and the invalidation bit,
        // since a new view model changes both LiveData reads.
        if ((dirtyFlags & 0x27L) != 0) {



                if ((dirtyFlags & 0x25L) != 0) {


                        if (viewModel != null) {
                            // read viewModel.getInputText()
                            textData = viewModel.getInputText();
                        }
                        // Registers slot 0 with the current LiveData, or null when there is no
                        // view model, so observation follows a replaced view model.
                        updateLiveDataRegistration(0, textData);


                        // A null LiveData or a null value leaves the text null; TextUtils.isEmpty
                        // treats null and "" alike, so either one hides the send button while "hi"
                        // shows it.
                        if (textData != null) {
                            // read viewModel.getInputText().getValue()
                            viewModelTextGetValue = (CharSequence) textData.getValue();
                        }

                    // read android.text.TextUtils.isEmpty(viewModel.getInputText().getValue())
                    textDataGetValueJavaLangObjectNullSafeValue = TextUtils.isEmpty(viewModelTextGetValue);
                    if((dirtyFlags & 0x25L) != 0) {
                        if(textDataGetValueJavaLangObjectNullSafeValue) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }


                        // read android.text.TextUtils.isEmpty(viewModel.getInputText().getValue()) ? View.GONE : View.VISIBLE
                        textDataGetValueViewModelTextValueInt8ViewGone = ((textDataGetValueJavaLangObjectNullSafeValue) ? (View.GONE) : (View.VISIBLE));
                }

                if ((dirtyFlags & 0x26L) != 0) {


                        if (viewModel != null) {
                            // read viewModel.getTimerActive()
                            visibilityData = viewModel.getTimerActive();
                        }
                        // Slot 1 follows the timer LiveData in the same way that slot 0 follows
                        // the text.
                        updateLiveDataRegistration(1, visibilityData);


                        // safeUnbox below turns a null value into false, so a missing timer state
                        // selects the idle icon.
                        if (visibilityData != null) {
                            // read viewModel.getTimerActive().getValue()
                            visibilityDataGetValue = (Boolean) visibilityData.getValue();
                        }


                        // read viewModel.getTimerActive().getValue()
                        visibilityDataGetValueJavaLangObjectNullSafeValue = ViewDataBinding.safeUnbox(visibilityDataGetValue);
                    if((dirtyFlags & 0x26L) != 0) {
                        if(visibilityDataGetValueJavaLangObjectNullSafeValue) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                        // read viewModel.getTimerActive().getValue() ? DrawableRes2.timerActiveIcon : DrawableRes2.timerIdleIcon
                        viewModelGetTimerActiveViewModelTimerActivePlayResIdPauseResId = ((visibilityDataGetValueJavaLangObjectNullSafeValue) ? (AppCompatResources.getDrawable(rightIcon.getContext(), DrawableRes2.timerActiveIcon)) : (AppCompatResources.getDrawable(rightIcon.getContext(), DrawableRes2.timerIdleIcon)));
                }
        }

        // 0x28 is the listener bit or the invalidation bit; a null listener leaves the wrapper
        // value null, which clears the click handlers below.
        if ((dirtyFlags & 0x28L) != 0) {

                if(clickListener != null) {
                        // read (clickListener != null) ? (clickListener) : (null)
                        clickListenerWrapper = (clickListenerWrapper == null) ? (new DelegatingClickListener()) : (clickListenerWrapper);
                        clickListenerWrapperValue = clickListenerWrapper.setDelegate(clickListener);
                }
        }
        if ((dirtyFlags & 0x30L) != 0) {



                    // Reads expanded: null unboxes to false and gives View.GONE for the left icon,
                    // while true gives View.VISIBLE.
                    if (expanded != null) {
                        // read expanded.booleanValue()
                        viewModelGetTimerActiveViewModelTimerActive = expanded;
                    }


                    // read expanded.booleanValue()
                    viewModelGetTimerActiveViewModelTimerActiveInt0VisibleViewModelTimerActiveInt8Gone = ViewDataBinding.safeUnbox(viewModelGetTimerActiveViewModelTimerActive);
                if((dirtyFlags & 0x30L) != 0) {
                    if(viewModelGetTimerActiveViewModelTimerActiveInt0VisibleViewModelTimerActiveInt8Gone) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read expanded.booleanValue() ? View.VISIBLE : View.GONE
                    viewModelTimerActiveInt0ViewModelTimerActiveInt8 = ((viewModelGetTimerActiveViewModelTimerActiveInt0VisibleViewModelTimerActiveInt8Gone) ? (View.VISIBLE) : (View.GONE));
        }

        // One wrapper instance serves all seven views, so the bound listener receives clicks from
        // each of them with the clicked view as its argument.
        if ((dirtyFlags & 0x28L) != 0) {
            this.leftIcon.setOnClickListener(clickListenerWrapperValue);
            this.rightIcon.setOnClickListener(clickListenerWrapperValue);
            this.closeIcon.setOnClickListener(clickListenerWrapperValue);
            this.inputField.setOnClickListener(clickListenerWrapperValue);
            this.sendIcon.setOnClickListener(clickListenerWrapperValue);
            this.sendButton.setOnClickListener(clickListenerWrapperValue);
            this.windowHackLayout.setOnClickListener(clickListenerWrapperValue);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.leftIcon.setVisibility(viewModelTimerActiveInt0ViewModelTimerActiveInt8);
        }
        // Static drawables, bold text, the rounded input background and the text watcher are
        // applied only on a full invalidation, so the watcher is installed once per invalidateAll.
        if ((dirtyFlags & 0x20L) != 0) {
            ViewBindingAdapters.bindPressDrawable(this.leftIcon, AppCompatResources.getDrawable(leftIcon.getContext(), DrawableRes2.leftIcon));
            ViewBindingAdapters.bindPressDrawable(this.closeIcon, AppCompatResources.getDrawable(closeIcon.getContext(), DrawableRes2.closeIcon));
            BindingAdapters.fakeBoldText(this.inputField, true);
            ViewStyler.applyBackground(this.inputField, Shapes.solid(getColorFromResource(inputField, ColorRes2.inputBackground)), Shapes.corner(20.0f));
            // Only the after-change callback is supplied, and it runs textWatcherListener to push
            // each edit into the view model.
            TextViewBindingAdapter.setTextWatcher(this.inputField, null, null, null, textWatcherListener);
            ViewBindingAdapters.bindPressDrawable(this.sendIcon, AppCompatResources.getDrawable(sendIcon.getContext(), DrawableRes2.sendIcon));
            BindingAdapters.fakeBoldText(this.sendButton, true);
        }
        // 0x26 covers the timer bit, the view model bit and the invalidation bit.
        if ((dirtyFlags & 0x26L) != 0) {
            ViewBindingAdapters.bindPressDrawable(this.rightIcon, viewModelGetTimerActiveViewModelTimerActivePlayResIdPauseResId);
        }
        // The text and the send button visibility come from the same snapshot, so after a pass
        // they reflect the same value.
        if ((dirtyFlags & 0x25L) != 0) {
            TextViewBindingAdapter.setText(this.inputField, viewModelTextGetValue);
            this.sendButton.setVisibility(textDataGetValueViewModelTextValueInt8ViewGone);
        }
    }

    @Override
    public void setViewModel(@Nullable ChatInputViewModel ViewModel) {
        // This only marks bit 0x4; the LiveData observers are re-registered on the next
        // executeBindings, not here.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setExpanded(@Nullable Boolean Expanded) {
        this.expanded = Expanded;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.expanded);
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    /**
     * Forwarding listener handed to the views; setDelegate returns null for a null target, so its
     * result can go straight to setOnClickListener.
     */
    public static class DelegatingClickListener implements View.OnClickListener{
        private View.OnClickListener value;
        public DelegatingClickListener setDelegate(View.OnClickListener value) {
            this.value = value;
            return (value == null) ? (null) : (this);
        }
        @Override
        public void onClick(View view) {
            // Calls whichever target was last set through setDelegate.
            this.value.onClick(view);
        }
    }
}

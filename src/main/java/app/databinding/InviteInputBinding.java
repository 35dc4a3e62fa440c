/*
 * Binds a phone or invite login form to a login view model and five listener or flag variables.
 * Each setter stores its value, sets its own dirty bit and schedules a rebind. Four LiveData from
 * the view model (country, login status, countdown and phone number) are observed under local
 * field ids 0–3, and their changes set bits 0x1–0x8. executeBindings takes and clears the bits
 * under the lock, recomputes only the values whose bits are set, then pushes them to the views.
 * Bit 0x400, set by invalidateAll, forces every data-dependent step.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.util3.BindingAdapters;
import app.login.phone.PhoneLoginBindings;
import app.login.phone.PhoneLoginStatus;
import app.viewmodel2.PhoneLoginViewModel;
import com.netease.appcommon.widget.CheersNormalBtn;
import com.netease.appcommon.widget.InviteInputViewV2;
import com.netease.cheers.user.page.widget.countrycode.CountryCalling;
import res.BindingVariables;
import res.ColorRes2;
import res.StringRes2;
import res.ViewIds;

public class InviteInputBinding extends InviteBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views 14–16 carry ids but no binding tags, so mapBindings finds them by id and puts them
        // in these slots. They are the only bound views not cleared with setTag(null) below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.constraintLayout, 14);
        sViewsWithIds.put(ViewIds.relativeLayout, 15);
        sViewsWithIds.put(ViewIds.textView, 16);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final TextView titleView;
    // Bits 0x1-0x8: observed LiveData, 0x10-0x200: variables, 0x400: rebind everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public InviteInputBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses seventeen slots: index 0 is the root, 1–13 are tagged views and 14–16 are the
        // id-only views listed above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private InviteInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves four local fields, one for each LiveData observed from the view model. Their
        // ids match the cases in onFieldChange.
        super(bindingComponent, root, 4
                , (CheersNormalBtn) bindings[13]
                , (EditText) bindings[5]
                , (RelativeLayout) bindings[15]
                , (ConstraintLayout) bindings[14]
                , (ConstraintLayout) bindings[2]
                , (ConstraintLayout) bindings[7]
                , (InviteInputViewV2) bindings[11]
                , (TextView) bindings[10]
                , (TextView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[12]
                , (TextView) bindings[4]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[16]
        );
        // Clears the binding tags that were placed on each view so it could be found during
        // mapping.
        this.submitButton.setTag(null);
        this.phoneInput.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[6];
        this.titleView.setTag(null);
        this.phoneLayout.setTag(null);
        this.smsLayout.setTag(null);
        this.inviteInput.setTag(null);
        this.tipView.setTag(null);
        this.loginTitle.setTag(null);
        this.countryNameView.setTag(null);
        this.copyView.setTag(null);
        this.countryShowView.setTag(null);
        this.phoneNumberView.setTag(null);
        this.sendCodeButton.setTag(null);
        setRootTag(root);
        // Marks a full rebind, so the first pass sets every view whatever variables are set later.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags instead of ORing into them, because 0x400 alone already enables
            // every variable and LiveData block in executeBindings: each mask tested there
            // includes it.
            mDirtyFlags = 0x400L;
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
        // Unknown ids return false, so the caller can tell the variable is not part of this
        // layout. A value of the wrong type for a known id fails its cast with ClassCastException.
        boolean variableSet = true;
        if (BindingVariables.closeClickListener == variableId) {
            setCloseClickListener((android.view.View.OnClickListener) variable);
        } else if (BindingVariables.viewModel == variableId) {
            setViewModel((app.viewmodel2.PhoneLoginViewModel) variable);
        } else if (BindingVariables.backClickListener == variableId) {
            setBackClickListener((android.view.View.OnClickListener) variable);
        } else if (BindingVariables.submitClickListener == variableId) {
            setSubmitClickListener((android.view.View.OnClickListener) variable);
        } else if (BindingVariables.showInput == variableId) {
            setShowInput((java.lang.Boolean) variable);
        } else if (BindingVariables.copyClickListener == variableId) {
            setCopyClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCloseClickListener(@Nullable android.view.View.OnClickListener closeClickListener) {
        // Each setter keeps the same order: store the value, set its bit under the lock, notify
        // the property, then schedule a rebind. The bits are 0x10 close, 0x20 view model, 0x40
        // back, 0x80 submit, 0x100 showInput and 0x200 copy.
        this.closeClickListener = closeClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BindingVariables.closeClickListener);
        super.requestRebind();
    }

    @Override
    public void setSubmitClickListener(@Nullable android.view.View.OnClickListener submitClickListener) {
        this.submitClickListener = submitClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BindingVariables.submitClickListener);
        super.requestRebind();
    }

    @Override
    public void setCopyClickListener(@Nullable android.view.View.OnClickListener copyClickListener) {
        this.copyClickListener = copyClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BindingVariables.copyClickListener);
        super.requestRebind();
    }

    @Override
    public void setBackClickListener(@Nullable android.view.View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BindingVariables.backClickListener);
        super.requestRebind();
    }

    @Override
    public void setShowInput(@Nullable java.lang.Boolean showInput) {
        this.showInput = showInput;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BindingVariables.showInput);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable PhoneLoginViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x20 is part of every view-model mask, so a new model re-runs all derived
            // blocks. It also re-registers all four LiveData observers against the new model,
            // which drops those of the previous one.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id says which LiveData changed. Any other id returns false and schedules
        // nothing.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelCountry((androidx.lifecycle.LiveData<com.netease.cheers.user.page.widget.countrycode.CountryCalling>) object, fieldId);
            case 1:
                return onChangeViewModelStatus((androidx.lifecycle.LiveData<app.login.phone.PhoneLoginStatus>) object, fieldId);
            case 2:
                return onChangeViewModelCount((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3:
                return onChangeViewModelPhone((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelCountry(LiveData<CountryCalling> ViewModel, int fieldId) {
        // Only a change reported for the whole object (_all) sets the country bit 0x1 and returns
        // true, which makes the base class schedule a rebind. Other field ids are ignored.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelStatus(LiveData<PhoneLoginStatus> ViewModel, int fieldId) {
        // Same rule as the country handler, but it sets the status bit 0x2.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelCount(LiveData<Integer> ViewModel, int fieldId) {
        // Same rule, setting the countdown bit 0x4.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelPhone(LiveData<String> ViewModel, int fieldId) {
        // Same rule, setting the phone number bit 0x8.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. A setter or LiveData change that lands
        // during this pass sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads each variable into a local once, so the whole pass works from one set of values
        // even if a setter runs meanwhile.
        android.view.View.OnClickListener closeClickListener = this.closeClickListener;
        app.viewmodel2.PhoneLoginViewModel viewModel = this.viewModel;
        android.view.View.OnClickListener backClickListener = this.backClickListener;
        android.view.View.OnClickListener submitClickListener = this.submitClickListener;
        java.lang.Boolean showInput = this.showInput;
        android.view.View.OnClickListener copyClickListener = this.copyClickListener;
        java.lang.String sendCodeText = null;
        java.lang.String titleText;
        java.lang.Integer countdown;
        int inputTextColor;
        app.login.phone.PhoneLoginStatus status;
        boolean countdownFinished;
        java.lang.String currentCountryName;
        java.lang.String phoneNumber;
        com.netease.cheers.user.page.widget.countrycode.CountryCalling countryCalling;
        int copyVisibility;
        boolean countryMissing;
        boolean phoneEmpty;
        java.lang.String fullPhoneText;

        // 0x42f groups the view model bit, the four LiveData bits and the full-rebind bit. When
        // none of them is set, every derived value falls back to its null, zero or false default.
        if ((dirtyFlags & 0x42fL) != 0) {
            if ((dirtyFlags & 0x420L) != 0) {
                // A missing view model counts as login type 0. Type 0 shows the copy view and uses
                // the loginTitle string; any other type hides the copy view and uses
                // smsLoginTitle.
                boolean loginTypeZero = viewModel == null || viewModel.getLoginType() == 0;
                // Bits above 0x400 record which side of a condition was taken. Later steps test
                // some of them, such as 0x20000 and 0x8000, instead of the source value.
                dirtyFlags |= loginTypeZero ? 0x1004000L : 0x802000L;
                copyVisibility = loginTypeZero ? android.view.View.VISIBLE : android.view.View.GONE;
                titleText = this.titleView.getResources().getString(loginTypeZero ? StringRes2.loginTitle : StringRes2.smsLoginTitle);
            } else {
                copyVisibility = 0;
                titleText = null;
            }
            if ((dirtyFlags & 0x429L) != 0) {
                androidx.lifecycle.LiveData<com.netease.cheers.user.page.widget.countrycode.CountryCalling> viewModelCurrentCountry;
                androidx.lifecycle.LiveData<java.lang.String> viewModelPhoneNumber;
                if (viewModel != null) {
                    viewModelCurrentCountry = viewModel.getCountryCalling();
                    // The typed number (phoneNumber); phoneNumberLive holds the calling code.
                    viewModelPhoneNumber = viewModel.getPhoneNumber();
                } else {
                    viewModelPhoneNumber = null;
                    viewModelCurrentCountry = null;
                }
                // Registers under ids 0 and 3 so the observers follow the current model's
                // LiveData. Passing null removes the observer for that id.
                updateLiveDataRegistration(0, viewModelCurrentCountry);
                updateLiveDataRegistration(3, viewModelPhoneNumber);

                if (viewModelCurrentCountry != null) {
                    countryCalling = viewModelCurrentCountry.getValue();
                } else {
                    countryCalling = null;
                }
                if (viewModelPhoneNumber != null) {
                    phoneNumber = viewModelPhoneNumber.getValue();
                } else {
                    phoneNumber = null;
                }
                if ((dirtyFlags & 0x421L) != 0) {
                    if (countryCalling != null) {
                        currentCountryName = countryCalling.getCurrentCountry();
                    } else {
                        currentCountryName = null;
                    }
                    countryMissing = countryCalling == null;
                    // Bit 0x8000 (country present) later allows countryCalling.show() for the
                    // country label. Bit 0x10000 means the country is absent, and the label
                    // becomes empty.
                    dirtyFlags |= countryMissing ? 0x10000L : 0x8000L;
                } else {
                    currentCountryName = null;
                    countryMissing = false;
                }
                // A missing country gives code 0. For example, code 44 with number "7700" yields
                // "+447700", while no country yields a "+0" prefix.
                java.lang.String countryCode = "+" + (countryCalling != null ? countryCalling.getCode() : 0);
                fullPhoneText = countryCode + phoneNumber;
                if ((dirtyFlags & 0x428L) != 0) {
                    // An empty or null number sets 0x400000 and appears as "" in the phone input
                    // instead of the raw value.
                    phoneEmpty = TextUtils.isEmpty(phoneNumber);
                    dirtyFlags |= phoneEmpty ? 0x400000L : 0x200000L;
                } else {
                    phoneEmpty = false;
                }
            } else {
                fullPhoneText = null;
                phoneNumber = null;
                countryCalling = null;
                currentCountryName = null;
                phoneEmpty = false;
                countryMissing = false;
            }
            if ((dirtyFlags & 0x422L) != 0) {
                androidx.lifecycle.LiveData<app.login.phone.PhoneLoginStatus> viewModelStatusSource;
                if (viewModel != null) {
                    viewModelStatusSource = viewModel.getPhoneState();
                } else {
                    viewModelStatusSource = null;
                }
                updateLiveDataRegistration(1, viewModelStatusSource);
                if (viewModelStatusSource != null) {
                    status = viewModelStatusSource.getValue();
                } else {
                    status = null;
                }
                // Only the CodeError status switches the invite input to the error color. Every
                // other status, including null, uses the normal color.
                boolean viewModelStatusCodeError = status == app.login.phone.PhoneLoginStatus.CodeError;
                dirtyFlags |= viewModelStatusCodeError ? 0x1000L : 0x800L;
                inputTextColor = getColorFromResource(this.inviteInput, viewModelStatusCodeError ? ColorRes2.colorError : ColorRes2.colorNormal);
            } else {
                status = null;
                inputTextColor = 0;
            }
            if ((dirtyFlags & 0x424L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> viewModelCountdownLive;
                if (viewModel != null) {
                    viewModelCountdownLive = viewModel.getCountdownLive();
                } else {
                    viewModelCountdownLive = null;
                }
                updateLiveDataRegistration(2, viewModelCountdownLive);
                if (viewModelCountdownLive != null) {
                    countdown = viewModelCountdownLive.getValue();
                } else {
                    countdown = null;
                }
                // safeUnbox turns a null countdown into 0, so no value counts as finished. For
                // example, 5 sets 0x20000 and the button reads "5s", while 0 sets 0x40000 and
                // shows the send-again string.
                countdownFinished = androidx.databinding.ViewDataBinding.safeUnbox(countdown) == 0;
                dirtyFlags |= countdownFinished ? 0x40000L : 0x20000L;
            } else {
                countdown = null;
                countdownFinished = false;
            }
        } else {
            countdown = null;
            status = null;
            fullPhoneText = null;
            currentCountryName = null;
            titleText = null;
            countryCalling = null;
            phoneNumber = null;
            inputTextColor = 0;
            countdownFinished = false;
            copyVisibility = 0;
            phoneEmpty = false;
            countryMissing = false;
        }
        int tipVisibility;
        if ((dirtyFlags & 0x500L) != 0) {
            // A null showInput unboxes to false, which hides the tip view.
            boolean showInputValue = androidx.databinding.ViewDataBinding.safeUnbox(showInput);
            dirtyFlags |= showInputValue ? 0x100000L : 0x80000L;
            tipVisibility = showInputValue ? android.view.View.VISIBLE : android.view.View.GONE;
        } else {
            tipVisibility = 0;
        }
        java.lang.String countdownText;
        // Runs only while the countdown is still going (bit 0x20000 from the countdown step), so
        // the "s" suffix is never built for a finished countdown.
        if ((dirtyFlags & 0x20000L) != 0) {
            java.lang.String countdownValue;
            if (countdown != null) {
                countdownValue = countdown.toString();
            } else {
                countdownValue = null;
            }
            countdownText = countdownValue + "s";
        } else {
            countdownText = null;
        }
        // Depends on bit 0x8000, which is set only when a country was present in this pass. If the
        // country bit is set but the country is missing, the next block replaces the value with
        // "".
        java.lang.String countryShowText = (dirtyFlags & 0x8000L) != 0 && countryCalling != null ? countryCalling.show() : null;
        java.lang.String phoneInputText;
        if ((dirtyFlags & 0x428L) != 0) {
            phoneInputText = phoneEmpty ? "" : phoneNumber;
        } else {
            phoneInputText = null;
        }
        // Outside a country or full-rebind pass the value is dropped, because the country views
        // are not updated then.
        if ((dirtyFlags & 0x421L) != 0) {
            if (countryMissing) {
                countryShowText = "";
            }
        } else {
            countryShowText = null;
        }
        if ((dirtyFlags & 0x424L) != 0) {
            if (countdownFinished) {
                sendCodeText = this.sendCodeButton.getResources().getString(StringRes2.viewSendCodeAgain);
            } else {
                sendCodeText = countdownText;
            }
        }

        // View updates come last, each guarded by the bits of the values it uses, so a change to
        // one listener re-sets only that listener.
        if ((dirtyFlags & 0x480L) != 0) {
            this.submitButton.setOnClickListener(submitClickListener);
        }
        if ((dirtyFlags & 0x428L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneInput, phoneInputText);
        }
        if ((dirtyFlags & 0x420L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, titleText);
            this.copyView.setVisibility(copyVisibility);
        }
        if ((dirtyFlags & 0x422L) != 0) {
            // These helpers receive the raw status, null included, and use it to set the phone and
            // SMS layout visibility and the login title.
            PhoneLoginBindings.bindPhoneVisible(this.phoneLayout, status);
            PhoneLoginBindings.bindSmsVisible(this.smsLayout, status);
            this.inviteInput.setTextColor(inputTextColor);
            PhoneLoginBindings.bindPhoneLoginTitle(this.loginTitle, status);
        }
        if ((dirtyFlags & 0x500L) != 0) {
            this.tipView.setVisibility(tipVisibility);
        }
        // Bold styling depends on no variable, so it is applied only on a full rebind.
        if ((dirtyFlags & 0x400L) != 0) {
            BindingAdapters.fakeBoldText(this.loginTitle, true);
        }
        if ((dirtyFlags & 0x410L) != 0) {
            // closeClickListener is attached to both country views, and backClickListener further
            // down goes to sendCodeButton.
            this.countryNameView.setOnClickListener(closeClickListener);
            this.countryShowView.setOnClickListener(closeClickListener);
        }
        if ((dirtyFlags & 0x421L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countryNameView, currentCountryName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countryShowView, countryShowText);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            this.copyView.setOnClickListener(copyClickListener);
        }
        // The combined number text depends on country, phone and view model, hence mask 0x429.
        if ((dirtyFlags & 0x429L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneNumberView, fullPhoneText);
        }
        if ((dirtyFlags & 0x440L) != 0) {
            this.sendCodeButton.setOnClickListener(backClickListener);
        }
        if ((dirtyFlags & 0x424L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sendCodeButton, sendCodeText);
        }
    }
}

/*
 * Holds the new-user profile form's 17 views, found by id, and pushes view model state into them.
 * Setters record a value, raise a dirty bit and request a rebind. executeBindings then takes and
 * clears the bits under the lock and refreshes only the view groups whose mask matches. The
 * profile and showProgress LiveData are re-read and re-registered in observer slots 0 and 1, and
 * their changes come back through onFieldChange.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.appcommon.widget.CheersArrowItem;
import com.netease.cheers.user.meta.InitProfileMeta;
import com.netease.cheers.user.page.vm.UserProfileInitViewModel;
import com.netease.laike.R;

import res.BindingVariables;

/**
 * Binding of profile_edit, the new-user profile form. The view model's profile drives the avatar,
 * birthday and language rows, its showProgress the avatar spinner; the click handlers and the
 * invite-code row's visibility are set by the activity. Dirty bits: 0x1 profile, 0x2 showProgress,
 * 0x4 viewModel, 0x8 inviteCodeVisible, 0x10 click handlers, 0x20 full refresh.
 */
public class ProfileEditBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.avatar_container, 1);
    sViewsWithIds.put(R.id.avatar_image, 2);
    sViewsWithIds.put(R.id.avatar_progress, 3);
    sViewsWithIds.put(R.id.avatar_edit, 4);
    sViewsWithIds.put(R.id.gender_container, 5);
    sViewsWithIds.put(R.id.gender_group, 6);
    sViewsWithIds.put(R.id.radio_male, 7);
    sViewsWithIds.put(R.id.radio_female, 8);
    sViewsWithIds.put(R.id.nickname_container, 9);
    sViewsWithIds.put(R.id.edittext_name, 10);
    sViewsWithIds.put(R.id.birthday_container, 11);
    sViewsWithIds.put(R.id.birthday_text, 12);
    sViewsWithIds.put(R.id.language_item, 13);
    sViewsWithIds.put(R.id.invite_code_container, 14);
    sViewsWithIds.put(R.id.edittext_invite_code, 15);
    sViewsWithIds.put(R.id.invite_code_button, 16);
    sViewsWithIds.put(R.id.submit_button, 17);
  }

  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final SimpleDraweeView avatarImage;

  @NonNull
  public final ProgressBar avatarProgress;

  @NonNull
  public final ImageView avatarEdit;

  @NonNull
  public final LinearLayout genderContainer;

  @NonNull
  public final RadioGroup genderGroup;

  @NonNull
  public final RadioButton radioMale;

  @NonNull
  public final RadioButton radioFemale;

  @NonNull
  public final FrameLayout nicknameContainer;

  @NonNull
  public final EditText edittextName;

  @NonNull
  public final FrameLayout birthdayContainer;

  @NonNull
  public final TextView birthdayText;

  @NonNull
  public final CheersArrowItem languageItem;

  @NonNull
  public final FrameLayout inviteCodeContainer;

  @NonNull
  public final EditText edittextInviteCode;

  @NonNull
  public final ImageView inviteCodeButton;

  @NonNull
  public final TextView submitButton;

  // variables
  @Nullable
  private UserProfileInitViewModel mViewModel;
  /**
   * Starts true, so the invite-code row shows until setInviteCodeVisible(false) is called and a
   * pass applies it.
   */
  private boolean mInviteCodeVisible = true;
  @Nullable
  private View.OnClickListener mOnAvatarClick;
  @Nullable
  private View.OnClickListener mOnAvatarEditClick;
  @Nullable
  private View.OnClickListener mOnBirthdayClick;
  @Nullable
  private View.OnClickListener mOnInviteCodeClick;
  @Nullable
  private View.OnClickListener mOnLanguageClick;
  @Nullable
  private View.OnClickListener mOnSubmitClick;

  // The avatar url last handed to the image view, so a profile change that keeps the url does not
  // reload the image.
  @Nullable
  private String mBoundAvatarUrl;

  public ProfileEditBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 18 slots: the root at 0 plus the 17 id-mapped views at 1 to 17.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }

  private ProfileEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local fields: slot 0 observes the profile LiveData and slot 1 observes showProgress.
    super(bindingComponent, root, 2);
    ((View) bindings[0]).setTag(null);
    this.avatarContainer = (FrameLayout) bindings[1];
    this.avatarImage = (SimpleDraweeView) bindings[2];
    this.avatarProgress = (ProgressBar) bindings[3];
    this.avatarEdit = (ImageView) bindings[4];
    this.genderContainer = (LinearLayout) bindings[5];
    this.genderGroup = (RadioGroup) bindings[6];
    this.radioMale = (RadioButton) bindings[7];
    this.radioFemale = (RadioButton) bindings[8];
    this.nicknameContainer = (FrameLayout) bindings[9];
    this.edittextName = (EditText) bindings[10];
    this.birthdayContainer = (FrameLayout) bindings[11];
    this.birthdayText = (TextView) bindings[12];
    this.languageItem = (CheersArrowItem) bindings[13];
    this.inviteCodeContainer = (FrameLayout) bindings[14];
    this.edittextInviteCode = (EditText) bindings[15];
    this.inviteCodeButton = (ImageView) bindings[16];
    this.submitButton = (TextView) bindings[17];
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Inflates profile_edit with no parent; the caller sets the root as content.
   */
  @NonNull
  public static ProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.profile_edit, null, false);
    // Passes no binding component.
    return new ProfileEditBinding(null, root);
  }

  /**
   * The initializer runs before the constructor body, so the invalidateAll call there replaces -1
   * with 0x20.
   */
  private long mDirtyFlags = -1L;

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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the view model can be set by variable id; the visibility flag and the click handlers
    // need their own setters.
    if (BindingVariables.viewModel == variableId) {
      setViewModel((UserProfileInitViewModel) variable);
      return true;
    }
    return false;
  }

  public void setViewModel(@Nullable UserProfileInitViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BindingVariables.viewModel);
    super.requestRebind();
  }

  public boolean getInviteCodeVisible() {
    return mInviteCodeVisible;
  }

  public void setInviteCodeVisible(boolean inviteCodeVisible) {
    this.mInviteCodeVisible = inviteCodeVisible;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    super.requestRebind();
  }

  /** The avatar image: the listener gets the image view, whose size and place it may read. */
  public void setOnAvatarClick(@Nullable View.OnClickListener onAvatarClick) {
    this.mOnAvatarClick = onAvatarClick;
    // All six handlers share bit 0x10, so changing one of them rebinds all six listeners.
    clickersChanged();
  }

  public void setOnAvatarEditClick(@Nullable View.OnClickListener onAvatarEditClick) {
    this.mOnAvatarEditClick = onAvatarEditClick;
    clickersChanged();
  }

  public void setOnBirthdayClick(@Nullable View.OnClickListener onBirthdayClick) {
    this.mOnBirthdayClick = onBirthdayClick;
    clickersChanged();
  }

  public void setOnInviteCodeClick(@Nullable View.OnClickListener onInviteCodeClick) {
    this.mOnInviteCodeClick = onInviteCodeClick;
    clickersChanged();
  }

  public void setOnLanguageClick(@Nullable View.OnClickListener onLanguageClick) {
    this.mOnLanguageClick = onLanguageClick;
    clickersChanged();
  }

  public void setOnSubmitClick(@Nullable View.OnClickListener onSubmitClick) {
    this.mOnSubmitClick = onSubmitClick;
    clickersChanged();
  }

  private void clickersChanged() {
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot numbers match the updateLiveDataRegistration calls: a new profile value raises 0x1 and
    // a new showProgress value raises 0x2. Returning true asks for a rebind.
    switch (localFieldId) {
      case 0:
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      case 1:
        synchronized(this) {
          mDirtyFlags |= 0x2L;
        }
        return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    UserProfileInitViewModel viewModel = mViewModel;
    InitProfileMeta profile = null;
    Boolean showProgress = null;

    // 0x27 covers profile, showProgress, viewModel and a full refresh. Both LiveData are read
    // again and re-registered, so a new view model moves the observers to its LiveData and a null
    // one drops them. Observation needs a lifecycle owner set on the binding.
    if ((dirtyFlags & 0x27L) != 0) {
      LiveData<InitProfileMeta> profileLive = viewModel != null ? viewModel.getProfile() : null;
      updateLiveDataRegistration(0, profileLive);
      if (profileLive != null) {
        profile = profileLive.getValue();
      }
      LiveData<Boolean> progressLive = viewModel != null ? viewModel.getShowProgress() : null;
      updateLiveDataRegistration(1, progressLive);
      if (progressLive != null) {
        showProgress = progressLive.getValue();
      }
    }

    // 0x25 leaves out showProgress: if only the spinner changed (bits 0x2), the avatar, birthday
    // and language rows are left alone.
    if ((dirtyFlags & 0x25L) != 0) {
      String avatarUrl = profile != null ? profile.getAvatarUrl() : null;
      // Example: if the url stays "a", there is no reload; if it goes from "a" to null, the image
      // is cleared once. An empty url is stored but sent to the view as null.
      if (avatarUrl == null ? mBoundAvatarUrl != null : !avatarUrl.equals(mBoundAvatarUrl)) {
        mBoundAvatarUrl = avatarUrl;
        this.avatarImage.setImageURI(avatarUrl == null || avatarUrl.isEmpty() ? null : avatarUrl);
      }
      // With no profile, both rows show empty text.
      this.birthdayText.setText(profile != null ? profile.formatBirthday() : "");
      this.languageItem.setContent(profile != null ? profile.getLanguageName() : "");
    }
    if ((dirtyFlags & 0x27L) != 0) {
      // safeUnbox turns null into false, so an unset showProgress hides the spinner.
      this.avatarProgress.setVisibility(safeUnbox(showProgress) ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & 0x28L) != 0) {
      // 0x28 means the visibility flag changed or a full refresh is due.
      this.inviteCodeContainer.setVisibility(mInviteCodeVisible ? View.VISIBLE : View.GONE);
    }
    // 0x30 means a click handler changed or a full refresh is due; a null handler removes that
    // view's listener.
    if ((dirtyFlags & 0x30L) != 0) {
      this.avatarImage.setOnClickListener(mOnAvatarClick);
      this.avatarEdit.setOnClickListener(mOnAvatarEditClick);
      this.birthdayContainer.setOnClickListener(mOnBirthdayClick);
      this.inviteCodeButton.setOnClickListener(mOnInviteCodeClick);
      this.languageItem.setOnClickListener(mOnLanguageClick);
      this.submitButton.setOnClickListener(mOnSubmitClick);
    }
  }
}

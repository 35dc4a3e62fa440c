package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.message.SingleMessage;
import com.netease.cloudmusic.ui.button.CommonButton;

/**
 * Base for a message with accept and reject buttons and a title and content text.
 */
public abstract class MessageActionBinding extends ViewDataBinding {

  @NonNull public final CommonButton acceptButton;

  @NonNull public final CommonButton rejectButton;

  @NonNull public final TextView contentView;

  @Bindable
  protected SingleMessage message;

  @Bindable
  protected String text;

  /**
   * status is a primitive int, so it is never null and starts at 0.
   */
  @Bindable
  protected int status;


  @NonNull public final TextView titleView;

  /**
   * Unlike message, text and status, clickListener has no abstract setter declared here.
   */
  @Bindable
  protected View.OnClickListener clickListener;

  protected MessageActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonButton acceptButton, CommonButton rejectButton, TextView titleView, TextView contentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.rejectButton = rejectButton;
    this.titleView = titleView;
    this.contentView = contentView;
  }

  public abstract void setMessage(@Nullable SingleMessage message);
  public abstract void setText(@Nullable String text);
  public abstract void setStatus(int status);
}

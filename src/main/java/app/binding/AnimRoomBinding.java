/*
 * Holds typed references to the views of a room screen: an animation canvas, side images, an input
 * layout, a message list with an empty-state text, and an included toolbar binding. It also holds
 * two bindable variables, a chat input view model and a click listener. A concrete subclass
 * resolves the views and passes them to the protected constructor. That constructor forwards the
 * binding component, root and observed field count to ViewDataBinding, then stores each reference.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import chat.input.ChatInputViewModel;

import com.netease.cheers.message.impl.ui.InputConstraintLayout;
import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView;
import com.netease.cloudmusic.im.queue.anim.ui.AnimCanvasView;

public abstract class AnimRoomBinding extends ViewDataBinding {
  @NonNull
  public final AnimCanvasView animCanvas;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final InputConstraintLayout inputLayout;

  @NonNull
  public final View divider;

  /**
   * The included toolbar layout is kept as its own binding object rather than a plain view, so its
   * views and variables are reached through it.
   */
  @NonNull
  public final ContentLayoutBinding toolbarBinding;

  @NonNull
  public final CommonRecyclerView messageList;

  @NonNull
  public final TextView emptyText;

  /**
   * The bindable variables are protected so a subclass setter can store them and its binding pass
   * can read them.
   */
  @Bindable
  protected ChatInputViewModel viewModel;

  @Bindable
  protected View.OnClickListener clickListener;

  protected AnimRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AnimCanvasView animCanvas, FrameLayout frameLayout, ImageView leftImage, Guideline guideline,
      ImageView rightImage, InputConstraintLayout inputLayout, View divider,
      ContentLayoutBinding toolbarBinding, CommonRecyclerView messageList, TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animCanvas = animCanvas;
    this.frameLayout = frameLayout;
    this.leftImage = leftImage;
    this.guideline = guideline;
    this.rightImage = rightImage;
    this.inputLayout = inputLayout;
    this.divider = divider;
    this.toolbarBinding = toolbarBinding;
    this.messageList = messageList;
    this.emptyText = emptyText;
  }
}

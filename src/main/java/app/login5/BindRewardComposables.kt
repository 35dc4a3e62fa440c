/*
 * Shows a Compose dialog that offers ways to bind a login account, with an optional grid of reward
 * gifts. BindSuccessDialog gets LoginBindViewModel and runs a one-time effect that sends the base
 * info, asks the view model to fetch the bind options, and then collects its effects. It redraws
 * BindContent from the view model's state flow. It passes the dismiss callback and bind index down
 * through composition locals so that ResultHeader and LoginBindItem can read them without extra
 * parameters. Each LoginBindItem either opens the phone-login contract or sends a third-party bind
 * event to the same view model. A separate FragmentActivity extension shows a success dialog whose
 * confirm button posts a dismiss event through the event center.
 */
package app.login5

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.cheers.user.i.meta.GiftInBind
import com.netease.cheers.user.i.meta.LoginMethod
import com.netease.cheers.user.i.meta.SimpleLoginBindInfo
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.live.compose.image.FrescoPainter
import com.netease.cloudmusic.live.compose.image.ImageRequest2
import com.netease.cloudmusic.live.compose.image.rememberImageState
import dx.ColorRes2
import dx.DrawableIds
import dx.StringRes2
import dialog.ActionButton
import dialog.BoldTextButton
import dialog.MultiActionDialogBuilder
import dialog.StyledButton
import app.prefs3.AppPrefs
import app.util4.SharedPreferenceProvider
import app.bind.ImageLoadingDialog
import app.login5.DialogStateCollector
import app.Config2
import app.ServiceLocator
import app.login.phone.PhoneLoginEvents
import app.login.phone.DismissConfig
import bind.BindEvent
import bind.BindState
import bind.LoginBindViewModel
import kotlin.jvm.internal.Ref

/**
 * 关闭弹窗的回调，由 BindSuccessDialog 提供给子层级。
 */
private val LocalDismissCallback = compositionLocalOf<(Boolean) -> Unit> {
    { /* do nothing */ }
}

/**
 * Composables read -1 from this when they are not inside BindSuccessDialog, because that is the
 * only place that provides a real value.
 */
private val LocalBindIndex = compositionLocalOf<Int> { -1 }

/**
 * Lays out every gift in one row with no wrapping, so cells narrow as the count grows. forFullSuc
 * switches to a compact look: 56dp images instead of 70dp, 12sp text instead of 16sp, and smaller
 * paddings. BindContent calls it with forFullSuc false.
 */
@Composable
fun GiftGrid(
    gifts: List<GiftInBind>,
    forFullSuc: Boolean
) {
    // The bottom gap is 20dp in compact mode and 30dp otherwise, while the top and side paddings
    // stay fixed.
    androidx.compose.foundation.layout.Box(
        modifier = Modifier.padding(
            start = 19.dp,
            top = 20.dp,
            end = 19.dp,
            bottom = if (forFullSuc) 20.dp else 30.dp
        )
    ) {
        androidx.compose.foundation.layout.Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top
        ) {
            // Each cell uses weight(1f, fill = true), so the cells split the row width equally.
            // For example, three gifts each get a third of the width left after the 19dp outer and
            // 6dp per-cell side paddings. Because clip comes before border and background, the
            // gradient fill is cut to the 10dp rounded shape.
            gifts.forEach { item ->
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier
                        .weight(1f, true)
                        .wrapContentHeight(Alignment.CenterVertically)
                        .padding(start = 6.dp, end = 6.dp)
                        .clip(RoundedCornerShape(10.dp)) // 裁剪为圆角
                        .border(
                            1.dp, // 外边框的宽度
                            brush = androidx.compose.ui.graphics.Brush.horizontalGradient(
                                colors = listOf(
                                    colorResource(id = ColorRes2.gift_border_start),
                                    colorResource(id = ColorRes2.gift_border_end)
                                )
                            ), // 外边框的颜色
                            shape = RoundedCornerShape(10.dp) // 外边框的的形状
                        )
                        .background(
                            brush = androidx.compose.ui.graphics.Brush.verticalGradient(
                                listOf(
                                    colorResource(id = ColorRes2.gift_bg_top),
                                    colorResource(id = ColorRes2.gift_bg_bottom)
                                )
                            )
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier.wrapContentHeight().fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        androidx.compose.foundation.layout.Box(
                            modifier = Modifier.padding(
                                top = if (forFullSuc) 10.dp else 15.dp
                            )
                        ) {
                            // The image request is built from the current context, the current
                            // lifecycle and the gift's imgUrl. rememberImageState turns it into
                            // the painter drawn below, using the default state comparer.
                            val request = ImageRequest2.ImageRequestBuilder2(
                                LocalContext.current,
                                LocalLifecycleOwner.current.lifecycle
                            ).setData(item.imgUrl).build()
                            val painter = rememberImageState(
                                request,
                                FrescoPainter.StateComparer.defaultComparer // 默认的参数配置
                            )
                            Image(
                                painter = painter,
                                contentDescription = "",
                                modifier = Modifier.size(if (forFullSuc) 56.dp else 70.dp)
                            )
                        }
                        androidx.compose.foundation.layout.Box(
                            modifier = Modifier
                                .padding(
                                    start = if (forFullSuc) 5.dp else 7.dp,
                                    top = 3.dp,
                                    end = if (forFullSuc) 5.dp else 7.dp
                                )
                        ) {
                            // A null gift name shows as empty text rather than failing. The single
                            // line ends in an ellipsis when the narrow weighted cell is too small.
                            Text(
                                text = item.name ?: "",
                                style = TextStyle(
                                    color = colorResource(id = ColorRes2.text_primary),
                                    fontSize = if (forFullSuc) 12.sp else 16.sp,
                                    fontWeight = FontWeight.W400
                                ),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                        androidx.compose.foundation.layout.Box(
                            modifier = Modifier.padding(
                                start = if (forFullSuc) 5.dp else 7.dp,
                                top = 3.dp,
                                end = if (forFullSuc) 5.dp else 7.dp,
                                bottom = if (forFullSuc) 10.dp else 17.dp
                            )
                        ) {
                            // The reward value gets a plus sign in front through "+%s". For
                            // example, a resValue of 50 shows as "+50", in bold and on one line.
                            Text(
                                text = java.lang.String.format("+%s", item.resValue),
                                style = TextStyle(
                                    color = colorResource(id = ColorRes2.text_primary),
                                    fontSize = if (forFullSuc) 12.sp else 16.sp,
                                    fontWeight = FontWeight.W700
                                ),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows one LoginBindItem per bind option in a column with 32dp side insets. Each row gets its own
 * 16dp top gap, so the first item also sits 16dp below the description. An empty list draws only
 * the padding.
 */
@Composable
private fun LoginBindList(
    data: List<SimpleLoginBindInfo>
) {
    Box(
        modifier = Modifier.padding(
            start = 32.dp,
            top = 16.dp,
            end = 32.dp,
            bottom = 0.dp
        )
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            data.forEach { item ->
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier.padding(
                        top = 16.dp
                    ),
                    contentAlignment = Alignment.TopStart
                ) {
                    LoginBindItem(item)
                }
            }
        }
    }
}

/**
 * Draws the title row and a thin divider. The close icon passes gifts.isNotEmpty() to the dismiss
 * callback, so the receiver learns whether gifts were on screen. If the call is outside a
 * provider, the callback comes from LocalDismissCallback's default and does nothing.
 */
@Composable
private fun ResultHeader(text: String, canSkip: Boolean, gifts: List<GiftInBind>) {
    val dismissCb = LocalDismissCallback.current
    Column(
        modifier = Modifier
            .background(colorResource(id = ColorRes2.dialog_bg)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            androidx.compose.foundation.layout.Box(
                modifier = Modifier
                    .padding(start = 18.dp)
                    .padding(top = 16.dp)
            ) {
                Text(
                    modifier = Modifier,
                    text = text,
                    style = TextStyle(
                        color = colorResource(id = ColorRes2.text_primary),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.W900,
                        lineHeight = 18.sp
                    )
                )
            }
            // The close icon is drawn only when canSkip is true. Without it, the header gives no
            // way to dismiss the dialog.
            if (canSkip) {
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier
                        .padding(top = 20.dp, end = 20.dp)
                ) {
                    Image(
                        painter = painterResource(id = DrawableIds.ic_close),
                        contentDescription = "",
                        modifier = Modifier.clickable {
                            dismissCb(gifts.isNotEmpty())
                        }
                    )
                }
            }
        }
        androidx.compose.foundation.layout.Box(
            modifier = Modifier.padding(
                top = 18.dp
            )
        ) {
            // This is a full-width divider 0.5dp tall, placed 18dp below the title row.
            Box(
                modifier = Modifier.fillMaxWidth().height(0.5.dp).background(color = colorResource(id = ColorRes2.divider))
            )
        }
    }
}

/**
 * Shows the message text with 20dp insets on the sides and top and no bottom inset. The spacing to
 * what follows comes from the next section's own top padding.
 */
@Composable
private fun DescriptionText(text: String) {
    androidx.compose.foundation.layout.Box(
        modifier = Modifier.padding(
            start = 20.dp,
            top = 20.dp,
            end = 20.dp,
            bottom = 0.dp
        ).background(color = colorResource(id = ColorRes2.dialog_bg))
    ) {
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            color = colorResource(id = ColorRes2.text_primary),
            fontSize = 14.sp,
            fontWeight = FontWeight.W400,
            lineHeight = 20.sp
        )
    }
}

/**
 * 绑定弹窗：发送基础信息并拉取绑定信息，按状态展示内容
 */
@Composable
fun BindSuccessDialog(
    title: String,
    msg: String,
    canSkip: Boolean,
    bindIndex: Int,
    giftsId: String,
    dismiss: (Boolean) -> Unit
) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner. LoginBindItem's
    // own viewModel() call therefore reaches this same instance when both share that owner.
    val vm = viewModel<LoginBindViewModel>()
    // This holder starts empty and is handed to DialogStateCollector. Recomposition makes a new
    // holder, but the effect keeps the one from the first composition because it never restarts.
    val dialogRef = Ref.ObjectRef<ImageLoadingDialog>()
    val context = LocalContext.current
    // The key is a constant, so the effect starts once when the dialog enters composition and
    // keeps running across recompositions. It is cancelled, together with its collect, when the
    // dialog leaves composition.
    LaunchedEffect(key1 = "") {
        // The channel is read from the "appsflyer" preferences under "media_source". It falls back
        // to Config2.channel and then to an empty string if the lookup returns null.
        val channel = SharedPreferenceProvider.getNamedPreferences("appsflyer").getString("media_source",Config2.channel) ?: ""
        val region = AppPrefs.get("region","")
        // The base info goes out before the fetch event, so the fetch is sent after the title,
        // message, skip flag and gift id.
        vm.sendEvent(
            BindEvent.UpdateBaseInfoEvent(
                title = title,
                message = msg,
                canSkip = canSkip,
                giftsId = giftsId
            )
        )
        vm.sendEvent(BindEvent.FetchBindInfoEvent(channel, region))
        // collect suspends until the effect is cancelled, so it has to be the last step. Any
        // statement placed after it would not run while the dialog is shown.
        vm.getEffects().collect(DialogStateCollector(dialogRef, context, dismiss, vm))
    }
    // 状态变化时会重组
    val bindState by vm.getStateFlow().collectAsState()
    // These providers cover the whole BindContent subtree. Any nested composable that reads these
    // locals gets this dialog's dismiss lambda and bind index instead of the defaults.
    CompositionLocalProvider(
        LocalDismissCallback provides dismiss,
        LocalBindIndex provides bindIndex
    ) {
        BindContent(bindState)
    }
}

/**
 * Builds the dialog body from one BindState snapshot in a fixed order: header, gift grid,
 * description, bind list, and a 44dp bottom spacer. It runs again whenever BindSuccessDialog
 * collects a new state.
 */
@Composable
private fun BindContent(state: BindState) {
    val msg = state.msg
    val canSkip = state.canSkip
    val data = state.data
    val giftsId = state.giftsId
    val gifts = state.gifts
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            .border(
                1.dp,
                colorResource(id = ColorRes2.dialog_bg),
                RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
            )
    ) {
        Column(
            modifier = Modifier.background(colorResource(id = ColorRes2.dialog_bg)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 自带skip按钮的header
            ResultHeader(state.title, canSkip, gifts)
            // The grid appears only when there are gifts, and it uses the larger non-compact
            // sizing.
            if (gifts.isNotEmpty()){
                //  礼物列表展示
                GiftGrid(gifts, forFullSuc = false)
            }
            DescriptionText(msg)
            // A null list draws an empty box, so no bind buttons appear. An empty list goes to
            // LoginBindList and shows only its padding.
            if (data == null) {
                Box(modifier = Modifier.wrapContentSize(Alignment.Center))
            } else {
                LoginBindList(data)
            }
            Box(modifier = Modifier.fillMaxWidth().height(44.dp))
        }
    }
}

/**
 * Draws one rounded bind button. When it is tapped, accountType 1 opens the PhoneLoginContract
 * launcher with an empty input, and a true result closes the dialog with dismissCb(false). Any
 * other type sends BindThirdEvent with the activity and that type, but only when the context is a
 * FragmentActivity. Otherwise the tap does nothing.
 */
@Composable
private fun LoginBindItem(simpleInfo: SimpleLoginBindInfo) {
    val dismissCb = LocalDismissCallback.current
    val context = LocalContext.current
    // rememberLauncherForActivityResult keeps the launcher registered across recompositions.
    // remember keeps the same contract instance for it.
    val contactLauncher =
        androidx.activity.compose.rememberLauncherForActivityResult(
            contract = remember { PhoneLoginContract() },
            onResult = {
                if (it) {
                    dismissCb(false)
                }
            }
        )
    val vm = viewModel<LoginBindViewModel>()
    val index = LocalBindIndex.current
    // clip comes before background and clickable, so both the fill and the touch ripple are cut to
    // the 28dp pill shape. The border is drawn last on top.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(color = colorResource(id = ColorRes2.dialog_bg))
            .clickable {
                // 点击事件发送
                if (simpleInfo.accountType == 1) {
                    contactLauncher.launch("")
                } else {
                    (context as? FragmentActivity)?.let {
                        vm.sendEvent(BindEvent.BindThirdEvent(it, simpleInfo.accountType))
                    }
                }
            }
            .border(
                width = 0.5.dp,
                color = colorResource(id = ColorRes2.button_border),
                shape = RoundedCornerShape(28.dp) // 外边框的的形状
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // If drawable() returns null, no icon is drawn. If it returns a resource id, a 32dp icon
        // sits 8dp from the start, centered vertically.
        simpleInfo.drawable()?.let {
            Box(
                modifier = Modifier
                    .padding(
                        start = 8.dp
                    )
                    .align(Alignment.CenterStart)
            ) {
                Image(
                    painter = painterResource(id = it),
                    contentDescription = "",
                    modifier = Modifier.size(32.dp)
                )
            }
        }
        // If bindTextRes() returns null, the button has no label. Otherwise the label is centered
        // in the button.
        simpleInfo.bindTextRes()?.let {
            Box(
                modifier = Modifier.align(Alignment.Center)
            ) {
                Text(
                    text = stringResource(id = it),
                    style = TextStyle(
                        color = colorResource(id = ColorRes2.text_primary),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W700,
                        lineHeight = 16.sp
                    )
                )
            }
        }
    }
}

/**
 * Builds and shows a dialog with a success title, a message and one confirm button. Tapping
 * confirm posts a dismiss event through postDismissEvent.
 */
internal fun FragmentActivity.showBindSuccessToast() {
    val ds = MultiActionDialogBuilder(this)
        .setTitle(BoldTextButton(stringRes = StringRes2.user_success))
        .setContent(
            StyledButton(
                content = String.format(
                    this.getString(StringRes2.user_link_success),
                    LoginMethod.getName(1),
                    LoginMethod.getName(11)
                )
            )
        ).addButton(
            ActionButton(stringRes = StringRes2.user_confirm, onClick = {
                postDismissEvent()
            })
        )

    ds.show()
}

/**
 * Gets IEventCenter from ServiceLocator, selects the PhoneLoginEvents channel and posts
 * DismissConfig(true, false) on its dismiss event. Any listener registered there receives that
 * config.
 */
private fun postDismissEvent() {
    ServiceLocator.getService(IEventCenter::class.java)
        .of(PhoneLoginEvents::class.java)
        .dismiss().post(DismissConfig(true, false))
}

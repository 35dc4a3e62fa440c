/*
 * Shows a full-screen bottom sheet where the user picks a product level from a three-column grid
 * and starts a payment. createContentView calls onCreateViewInner, which wires the binding and
 * observers for balance, products and apply results, then stores the binding in a field that the
 * click listener and apply observer read. Tab clicks set the binding state and reload products for
 * that state. Submit starts Google Pay for state 19 and otherwise calls the recharge API, whose
 * apply result launches IPayService. A successful pay-result event sends a broadcast, showing the
 * sheet refreshes the balance, and dismissal finishes a DialogWrapperActivity host.
 */
package com.netease.cheers.pay.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import bottomsheet.BottomSheetConfig
import bottomsheet.ViewTransition
import com.netease.appcommon.dialog.DialogWrapperActivity
import com.netease.cheers.pay.ChargeRequest
import com.netease.cheers.user.i.balance.IBalanceService
import com.netease.cloudmusic.bottom.CommonDialogFragment
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.pay.meta.IPayService
import com.netease.cloudmusic.pay.meta.PayInfo
import com.netease.cloudmusic.pay.meta.PayResult
import app.AppContext
import app.ServiceFacade
import app.ServiceLocator
import ui.binding2.LoadingButtonLayoutBinding
import app.monitor.logPayEvent
import app.res.GooglePayManager
import app.res.ResIdDrawable
import app.res.ViewIds
import ui.list.ListDiffAdapter
import app.paging.ListState
import app.util4.ToastUtils
import app.util4.appDisplayMetrics
import pay.PayViewModel

class RechargeDialog : CommonDialogFragment() {

    /**
     * Obtained from the activity's ViewModelProvider, so the selected product level is shared with
     * anything else in that activity that gets PayViewModel.
     */
    private val viewModel: PayViewModel by lazy {
        ViewModelProvider(requireActivity()).get(PayViewModel::class.java)
    }

    /**
     * Kept after onCreateViewInner so that the click listener and the apply observer use the same
     * views.
     */
    private var binding: LoadingButtonLayoutBinding? = null

    private var source: String = ""

    /**
     * Only a DialogWrapperActivity host is finished, so any other host activity stays open.
     */
    override fun onDialogDismissed(dialog: Dialog) {
        if (activity is DialogWrapperActivity) {
            activity?.finish()
        }
    }

    fun onCreateViewInner(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        mainBinding: ViewDataBinding?
    ): View {
        // A missing argument bundle or key becomes the text "null", because toString is called on
        // a nullable String.
        this.source = this.arguments?.getString("source").toString()
        val itemBinding = LoadingButtonLayoutBinding.inflate(inflater, container, false)
        val adapter = ListDiffAdapter<ProductLevelBO>()
        itemBinding.clickListener = clickListener
        ServiceLocator.getService(IBalanceService::class.java).getBalance().observe(this) { count ->
            itemBinding.count = count
        }
        // The first load uses state 19, and the next line sets the binding to the same state so
        // that submit takes the Google Pay path for it.
        viewModel.requestProducts(19)
        itemBinding.state = 19
        adapter.registerTypeSelector(
            ProductLevelBO::class.java,
            ProductLevelTypeSelector
        )
        itemBinding.lifecycleOwner = this.viewLifecycleOwner
        // Fires after the recharge call made on submit. On success it passes the returned payUrl
        // to IPayService, logs the launch and queries the balance again. On error it logs the
        // code, exception and message.
        viewModel.payApi.applyResult().observe(this) { m ->
            if (m.status == ListState.SUCCESS && m.data?.success == true) {
                logPayEvent(
                    "apply",
                    "success",
                    source,
                    m.data?.paymentNo.toString()
                )
                val service = ServiceLocator.getService(IPayService::class.java)
                service.pay(
                    requireActivity(),
                    PayInfo().apply {
                        from = 0

                        payUrl = m.data?.payUrl
                        // State 0 sets type 0 and state 3 sets type 3, while any other state
                        // leaves PayInfo's default. extraMap says "alipay" only when type is 0, so
                        // every other type gets "wx".
                        when (binding?.state) {
                            0 -> type = 0
                            3 -> type = 3
                        }
                        extraMap["pay_type"] = if (type == 0) {
                            "alipay"
                        } else {
                            "wx"
                        }
                    }
                )
                // Any state other than 0 logs the second event name and channel.
                val event = if (binding?.state == 0) {
                    "yapila_launch "
                } else {
                    "tahcew_launch"
                }
                logPayEvent(
                    event,
                    "start",
                    source,
                    m.data?.paymentNo.toString(),
                    ext = mapOf(
                        Pair(
                            "channel",
                            if (binding?.state == 0) "yapila" else "tahcew"
                        ),
                        Pair(
                            "product",
                            viewModel.productLevelData.value?.product?.id.toString()
                        )
                    )
                )
                ServiceLocator.getService(IBalanceService::class.java).queryNow()
            }
            if (m.status == ListState.ERROR) {
                logPayEvent(
                    "apply",
                    "fail",
                    source,
                    ext = mapOf(
                        Pair("code", m.code),
                        Pair("exception", m.error?.message.toString()),
                        Pair("msg", m.message.toString())
                    )
                )
            }
        }
        // This observer is registered against the dialog's lifecycle, not the activity's.
        ServiceFacade.getService(IEventCenter::class.java).get("LIVE_PAY_RESULT", PayResult::class.java).observeNoSticky(
            this
        ) {
            // Only a non-null, successful result sends the "cheers.recharge.success" broadcast
            // through the application context; failures are ignored here.
            if (it != null && it.isSuccess()) {
                Intent("cheers.recharge.success").also {
                    AppContext.getContext().sendBroadcast(it)
                }
            }
        }

        // Each product list that arrives resets the selection to the first level and puts it into
        // productLevelData, which submit reads for the product id and price.
        viewModel.productData.observe(this) {
            if (it == null) {
                return@observe
            }
            val levels = it.levels
            if (levels == null) {
                return@observe
            }
            if (levels.isNotEmpty()) {
                this.viewModel.productLevelData.value = levels[0]
                levels[0].selected = true
            }
            // Beyond six levels (two rows of three), the grid is fixed at 192dp high so it
            // scrolls; with six or fewer, the height is left unchanged.
            if (levels.size > 6) {
                val params = itemBinding.recyclerView.layoutParams
                params.height = (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    192f,
                    appDisplayMetrics
                ) + 0.5f).toInt()
                itemBinding.recyclerView.layoutParams = params
            }
            adapter.submitList(levels)
        }


        // A level click stores the item in the view model, clears the previously selected item and
        // redraws both positions.
        adapter.getHolderInfo(RechargeViewHolder::class.java)
            .addClickListener(ViewIds.PRODUCT_LEVEL) { view, position, item ->
                viewModel.productLevelData.value = item
                // This relies on one item already being selected, which the product observer sets
                // up by marking the first level; with none selected, indexOfFirst returns -1.
                val index = adapter.getItems().indexOfFirst { it.selected }
                adapter.getItems()[index].selected = false
                adapter.notifyItemChanged(index)
                item.selected = true
                adapter.notifyItemChanged(position)
            }

        itemBinding.recyclerView.also {
            // Without an item animator, notifyItemChanged redraws the selection without change
            // animations.
            it.itemAnimator = null
            // Three spans, matching the modulo-3 column logic in GridSpacingDecoration.
            val lm = GridLayoutManager(it.context, 3)
            it.layoutManager = lm
            it.addItemDecoration(GridSpacingDecoration())

            it.adapter = adapter
        }
        // Assigned last, so until view creation finishes the click listener and apply observer see
        // null and their safe calls skip the work.
        binding = itemBinding
        return itemBinding.root
    }

    fun onVisibilityChanged(visible: Boolean, frowWhere: Int) {
        // Only a transition to visible queries the balance; hiding does nothing.
        if (visible) {
            ServiceLocator.getService(IBalanceService::class.java).queryNow()
        }
    }

    // The sheet stack hides (HIDE) and shows again (SHOW) this sheet through apply, as
    // AbsJallaLioDialog reports it.
    override fun apply(operation: ViewTransition.VisibilityOperation) {
        super.apply(operation)
        // Other visibility operations go only to the base implementation.
        if (operation == ViewTransition.VisibilityOperation.HIDE ||
            operation == ViewTransition.VisibilityOperation.SHOW
        ) {
            onVisibilityChanged(operation == ViewTransition.VisibilityOperation.SHOW, operation.ordinal)
        }
    }

    override fun createConfig(): BottomSheetConfig {
        return BottomSheetConfig().apply {
            isFullScreen = true
            extraPadding = -1
            background =
                AppCompatResources.getDrawable(requireActivity(), ResIdDrawable.ID_PRIMARY_ICON)
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        // The base builds the content here, so the view comes from onCreateViewInner.
        return onCreateViewInner(inflater, container, savedInstanceState, null)
    }

    /**
     * Dispatches by view id. The tab ids set the binding state and reload products for it, and
     * submit reads that state to choose the payment path.
     */
    private val clickListener = View.OnClickListener {
        when (it.id) {
            ViewIds.TAB_STATE_3 -> {
                binding?.state = 3
                viewModel.requestProducts(3)
            }

            ViewIds.TAB_STATE_19 -> {
                binding?.state = 19
                viewModel.requestProducts(19)
            }

            ViewIds.TIP_BUTTON -> {
                ToastUtils.show("充值问号-待配置")
            }

            ViewIds.SUBMIT_BUTTON -> {
                // With no stored binding, submit does nothing.
                binding?.state?.let {
                    // State 19 pays through Google Pay, the other states through the recharge API
                    if (it == 19) {
                        // A missing or non-numeric price falls back to 0.0, and a missing currency
                        // to an empty string.
                        GooglePayManager.startGooglePay(
                            requireActivity(),
                            viewModel.productLevelData.value?.product?.id,
                            source,
                            viewModel.productLevelData.value?.product?.paymentPrice?.toDoubleOrNull()
                                ?: 0.0,
                            viewModel.productLevelData.value?.product?.paymentCurrency ?: ""
                        )
                    } else {
                        // Sends only the product id; the outcome arrives through applyResult,
                        // which is observed in onCreateViewInner.
                        viewModel.payApi.recharge(
                            ChargeRequest(
                                productId = viewModel.productLevelData.value?.product?.id
                            )
                        )
                    }
                }
            }
        }
    }
}

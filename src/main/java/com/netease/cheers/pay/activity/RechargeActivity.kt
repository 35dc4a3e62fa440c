/*
 * Shows the coin balance and a three-column grid of recharge levels, lets the user pick a payment
 * channel and a level, and starts the payment. onCreate wires the binding, view model and adapter.
 * Its LiveData observers hand off to companion helpers that take the activity as a parameter.
 * binding.state holds the channel code, 19 or 3, and it decides both which product list is
 * requested and which path the confirm button takes. The chosen level lives in
 * viewModel.productLevelData and is mirrored by the selected flag on the items.
 */
package com.netease.cheers.pay.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.paging.ListState
import app.paging.PageResult2
import app.res.GooglePayManager
import app.res.ViewIds
import app.util4.ToastUtils
import com.netease.appcommon.base.BaseActivity
import com.netease.cheers.pay.ApplyResult
import com.netease.cheers.pay.ChargeRequest
import com.netease.cheers.pay.dialog.PayInProductBO
import com.netease.cheers.pay.dialog.ProductLevelBO
import com.netease.cheers.pay.dialog.RechargeViewHolder
import com.netease.cheers.user.i.balance.IBalanceService
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.pay.meta.IPayService
import com.netease.cloudmusic.pay.meta.PayInfo
import com.netease.cloudmusic.pay.meta.PayResult
import pay.PayViewModel
import app.AppContext
import app.ServiceFacade
import app.ServiceLocator
import ui.binding2.LoadingActionLayoutBinding
import ui.list.ListDiffAdapter
import ui.toolbar.ToolbarStyle

class RechargeActivity : BaseActivity() {

    private val binding by lazy {
        LoadingActionLayoutBinding.inflate(LayoutInflater.from(this))
    }

    private val viewModel: PayViewModel by lazy {
        ViewModelProvider(this).get(PayViewModel::class.java)
    }

    /**
     * Hides the toolbar and paints a flat light-grey page background.
     */
    override fun createImmersiveConfig(): ToolbarStyle = super.createImmersiveConfig().apply {
        setShowToolbar(false)
        setBackground(ColorDrawable(Color.parseColor("#F6F6F6")))
    }

    /**
     * One listener serves every clickable view in the layout; onClick dispatches on the view id.
     */
    private val clickListener = View.OnClickListener {
        onClick(this, it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val adapter = ListDiffAdapter<ProductLevelBO>()

        binding.clickListener = clickListener

        // Balance updates are written into binding.count. The onResume call to queryNow pushes
        // fresh values through this observer.
        ServiceLocator.getService(IBalanceService::class.java).getBalance().observe(this) {
            onBalanceChanged(this, it)
        }
        // The first request and binding.state must use the same code, because confirm reads
        // binding.state to choose Google Pay for 19.
        viewModel.requestProducts(19)
        binding.state = 19

        adapter.registerTypeSelector(ProductLevelBO::class.java, ProductLevelViewHolderSelector)

        // Results of payApi.recharge come back here, and a successful one launches the external
        // payment.
        viewModel.payApi.applyResult().observe(this) {
            onRechargeResult(this, it)
        }

        ServiceFacade.getService(IEventCenter::class.java).get("LIVE_PAY_RESULT", PayResult::class.java)
            .observeNoSticky(this) {
                onPayResult(it)
            }

        viewModel.productData.observe(this) {
            onLevelsLoaded(this, adapter, it)
        }

        // The clicked item becomes the level that confirm charges for. The selected flags are then
        // moved so only one cell shows as chosen.
        adapter.getHolderInfo(RechargeViewHolder::class.java).addClickListener(ViewIds.productItem) { view, position, item ->
            viewModelOf(this).productLevelData.value = item
            // Deselect the previously selected level before selecting the clicked one
            val index = adapter.getItems().indexOfFirst { it.selected }
            adapter.getItems()[index].selected = false
            // Rebinding only the two affected positions avoids a full refresh. If the user taps
            // the already selected cell, index equals position and it ends up selected again.
            adapter.notifyItemChanged(index)
            item.selected = true
            adapter.notifyItemChanged(position)
        }

        binding.recyclerView.apply {
            // With no animator, the two notifyItemChanged calls redraw at once without a change
            // animation.
            itemAnimator = null
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(ItemSpacingDecoration())
            setAdapter(adapter)
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks for a fresh balance on every resume. The value arrives through the getBalance
        // observer set up in onCreate.
        ServiceLocator.getService(IBalanceService::class.java).queryNow()
    }

    companion object {
        private fun viewModelOf(activity: RechargeActivity): PayViewModel {
            return activity.viewModel
        }

        private fun onClick(activity: RechargeActivity, view: View) {
            when (view.id) {
                ViewIds.back -> {
                    activity.finish()
                }
                ViewIds.confirm -> {
                    // Channel 19 starts Google Pay directly with the selected product. Any other
                    // channel calls payApi.recharge, whose result reaches onRechargeResult.
                    when (activity.binding.state) {
                        19 -> {
                            val productId = activity.viewModel.productLevelData.value?.product?.id
                            val price =
                                activity.viewModel.productLevelData.value?.product?.paymentPrice?.toDoubleOrNull() ?: 0.0
                            val currency =
                                activity.viewModel.productLevelData.value?.product?.paymentCurrency.orEmpty()
                            GooglePayManager.startGooglePay(activity, productId, "", price, currency)
                        }
                        else -> {
                            activity.viewModel.payApi.recharge(ChargeRequest(activity.viewModel.productLevelData.value?.product?.id))
                        }
                    }
                }
                ViewIds.wechatPay -> {
                    // The state is set before the new list is requested, so a confirm tap always
                    // matches the channel whose products are loading.
                    activity.binding.state = 3
                    activity.viewModel.requestProducts(3)
                }
                ViewIds.googlePay -> {
                    activity.binding.state = 19
                    activity.viewModel.requestProducts(19)
                }
                ViewIds.records -> {
                    ToastUtils.show("收支记录-待配置")
                }
                ViewIds.faq -> {
                    ToastUtils.show("充值常见问题-待配置")
                }
            }
        }

        private fun onBalanceChanged(activity: RechargeActivity, balance: Long?) {
            activity.binding.count = balance
        }

        /**
         * Only a SUCCESS result does anything. It passes the returned payUrl to the pay service
         * and then asks for the balance again.
         */
        private fun onRechargeResult(activity: RechargeActivity, it: PageResult2<ChargeRequest, ApplyResult>) {
            if (it.status == ListState.SUCCESS) {
                val payService = ServiceLocator.getService(IPayService::class.java)
                val payInfo = PayInfo().apply {
                    this.from = 0
                    this.payUrl = it.data?.payUrl
                    // type is set only for states 0 and 3. For any other state it keeps whatever
                    // PayInfo starts with.
                    when (activity.binding.state) {
                        0 -> {
                            this.type = 0
                        }
                        3 -> {
                            this.type = 3
                        }
                    }
                }
                // Type 0 is tagged "alipay" and every other type is tagged "wx", so state 3 sends
                // "wx".
                payInfo.extraMap["pay_type"] =
                    if (payInfo.type == 0) "alipay"
                    else "wx"
                payService.pay(activity, payInfo)
                ServiceLocator.getService(IBalanceService::class.java).queryNow()
            }
        }

        private fun onPayResult(it: PayResult?) {
            // Null or failed results are ignored. A success is announced app-wide as the
            // "cheers.recharge.success" broadcast through the application context.
            if (it != null && it.isSuccess()) {
                val intent = Intent("cheers.recharge.success")
                AppContext.getContext().sendBroadcast(intent)
            }
        }

        /**
         * A null payload or null levels list returns early and leaves the grid untouched. An empty
         * list is still submitted, which clears the grid.
         */
        private fun onLevelsLoaded(activity: RechargeActivity, adapter: ListDiffAdapter<ProductLevelBO>, it: PayInProductBO?) {
            if (it == null) {
                return
            }
            val levels = it.levels ?: return
            if (levels.isNotEmpty()) {
                // The first level is preselected in both the view model and its item flag before
                // submitList. That way the first cell renders as chosen and confirm has a product
                // without any tap.
                activity.viewModel.productLevelData.value = levels[0]
                levels[0].selected = true
            }
            adapter.submitList(levels)
        }
    }
}
